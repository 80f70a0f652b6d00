/*
 * Checks the config screen through GameRun scripts: "/wtf menu" or "modmenu" opens it, "screen"
 * lists entries as "[screen] Category / Name = value", "set" edits one, and "save" or "close" ends
 * it. Saving writes server settings to config/wingsthatfly.json. It sends particle preferences to
 * the server, which corrects them and stores them in the player's file.
 */
package dev.bratevik.wingsthatfly;

import static dev.bratevik.wingsthatfly.GameRun.lines;
import static dev.bratevik.wingsthatfly.GameRun.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigScreenTest {

    @TempDir Path dir;

    @Test
    void menuCommandAndModMenuOpenTheSameScreen() {
        String out = new GameRun(dir).play("/wtf menu", "screen", "close", "modmenu", "screen");

        assertEquals(List.of("[screen] opened: Wings That Fly", "[screen] opened: Wings That Fly"),
                lines(out, "[screen] opened"));
        // Splitting on the echoed "> screen" line gives the text after each listing command. The
        // first is cut at "> close" and the second runs to the end, so equal strings mean both
        // ways open an identical screen.
        String[] listings = out.split("> screen\n");
        String fromMenu = listings[1].substring(0, listings[1].indexOf("> close"));
        assertEquals(fromMenu, listings[2]);
        // substring(9) drops the "[screen] " prefix, the text before " / " is the category, and
        // distinct keeps the categories in first-seen order.
        assertEquals(List.of("General", "Gameplay", "Particles"), lines(fromMenu, "[screen] ").stream()
                .skip(1).map(l -> l.substring(9, l.indexOf(" / "))).distinct().toList());
    }

    @Test
    void theScreenShowsTheParticlePreferencesTheServerSynced() {
        String out = new GameRun(dir).prefs("Alex", "{\"particleCount\": 7, \"particleType\": \"minecraft:heart\"}")
                .play("/wtf menu", "screen", "close", "/wtf particles count 9", "/wtf menu", "screen");

        // The screen shows the synced count 7 from the hand-written file; after the command
        // changes it to 9, a reopened screen shows 9.
        assertEquals(List.of("[screen] Particles / Count = 7", "[screen] Particles / Count = 9"),
                lines(out, "[screen] Particles / Count"));
        assertEquals(2, lines(out, "[screen] Particles / Particle Type = minecraft:heart").size());
    }

    @Test
    void saveWritesTheConfigAndSendsThePreferencesToTheServer() {
        GameRun game = new GameRun(dir);
        String out = game.play("equip minecraft:elytra", "tick 5", "/wtf menu",
                "set Speed Multiplier 2", "set Count 10", "save", "tick 5", "status");

        assertTrue(out.contains("> save\n[screen] saved\n[screen] closed\n"), out);
        assertTrue(game.config().contains("\"flightSpeedMultiplier\": 2.0"), game.config());
        assertTrue(game.prefs("Alex").contains("\"particleCount\": 10"), game.prefs("Alex"));
        // Speed Multiplier 2 on the base 0.05 gives the flyingSpeed 0.1 seen after the next five
        // ticks.
        assertEquals("0.1", status(out, 0, "flyingSpeed"));
    }

    @Test
    void saveOutsideAWorldWritesTheConfigAndSendsNothing() {
        GameRun game = new GameRun(dir);
        // After "quit" no world is loaded, yet the mod menu still opens the screen and save still
        // writes the config.
        String out = game.play("quit", "modmenu", "set Speed Multiplier 2", "save");

        assertTrue(out.contains("> save\n[screen] saved\n[screen] closed\n"), out);
        assertTrue(game.config().contains("\"flightSpeedMultiplier\": 2.0"), game.config());
    }

    @Test
    void anEntryInErrorBlocksSaveAndCloseWritesNothing() {
        GameRun game = new GameRun(dir);
        String out = game.play("/wtf menu", "set Speed Multiplier 9", "save",
                "set Speed Multiplier 2", "set Particle Type minecraft:bogus", "save",
                "set Particle Type minecraft:flame", "set Count 10", "close");

        // Speed 9 exceeds the maximum 5.0 and the bogus type is unknown, each blocking its save.
        // Closing afterwards discards even the valid edits, so the speed stays 1.0 and no player
        // file appears.
        assertEquals(List.of("[screen:error] cannot save: Speed Multiplier: Too Large! (Max: 5.0)",
                "[screen:error] cannot save: Particle Type: Unknown value: minecraft:bogus"), lines(out, "[screen:error]"));
        assertTrue(game.config().contains("\"flightSpeedMultiplier\": 1.0"), game.config());
        assertFalse(Files.exists(dir.resolve("config/wingsthatfly/players/" + GameRun.ALEX + ".json")));
    }

    @Test
    void theServerChecksThePreferencesItReceives() {
        // A hand-edited file reaches the screen through the join sync and goes back on Save.
        GameRun game = new GameRun(dir).prefs("Alex", "{\"particleType\": \"minecraft:nope\", "
                + "\"particleCount\": 500, \"accentCount\": 0}");
        game.play("/wtf menu", "save");

        String saved = game.prefs("Alex");
        // The server replaced the unknown type with minecraft:cloud, and clamped count 500 to 100
        // and accent count 0 to 1.
        assertTrue(saved.contains("\"particleType\": \"minecraft:cloud\""), saved);
        assertTrue(saved.contains("\"particleCount\": 100"), saved);
        assertTrue(saved.contains("\"accentCount\": 1"), saved);
    }
}
