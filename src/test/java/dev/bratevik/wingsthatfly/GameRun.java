package dev.bratevik.wingsthatfly;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.Launcher;

/**
 * Runs the game with the mod through the stand-in host, as the README's start command does, in a
 * fresh game directory, and reads what it printed and wrote. Mod classes are never reached directly.
 */
final class GameRun {

    static final String ALEX = uuid("Alex");
    static final String STEVE = uuid("Steve");

    final Path dir;

    GameRun(Path dir) { this.dir = dir; }

    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Writes a file under the game directory, e.g. config/wingsthatfly.json, before or during a run. */
    GameRun write(String file, String text) {
        try {
            Files.createDirectories(dir.resolve(file).getParent());
            Files.writeString(dir.resolve(file), text);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    GameRun config(String json) { return write("config/wingsthatfly.json", json); }

    GameRun prefs(String name, String json) { return write("config/wingsthatfly/players/" + uuid(name) + ".json", json); }

    String read(String file) {
        try {
            return Files.readString(dir.resolve(file));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    String config() { return read("config/wingsthatfly.json"); }

    String prefs(String name) { return read("config/wingsthatfly/players/" + uuid(name) + ".json"); }

    String play(String... lines) {
        try {
            return Launcher.run(dir, List.of(lines));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Plays the lines; before the line at each key's index, runs that key's action (e.g. a file edit). */
    String play(Map<Integer, Runnable> before, String... lines) {
        Reader console = new Reader() {
            int next;

            @Override public int read(char[] buf, int off, int len) {
                if (next == lines.length) return -1;
                if (before.containsKey(next)) before.get(next).run();
                String line = lines[next++] + "\n";
                line.getChars(0, line.length(), buf, off);
                return line.length();
            }

            @Override public void close() { }
        };
        try {
            return Launcher.run(dir, console);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The output's lines that start with the prefix. */
    static List<String> lines(String output, String prefix) {
        return output.lines().filter(l -> l.startsWith(prefix)).toList();
    }

    /** key=value from the n-th [status] line. */
    static String status(String output, int n, String key) {
        String line = lines(output, "[status]").get(n);
        int at = line.indexOf(" " + key + "=") + key.length() + 2;
        int end = line.indexOf(' ', at);
        return line.substring(at, end < 0 ? line.length() : end);
    }
}
