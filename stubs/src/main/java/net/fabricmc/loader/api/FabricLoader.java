// Stand-in for Fabric Loader's FabricLoader, written from the calls of Wings That Fly: the game
// directory's config folder.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Set by the host's start before any mod class loads. */
    public static Path gameDir = Path.of(".");

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The game directory's config folder, made when missing. */
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Creating config directory " + dir, e);
        }
    }
}
