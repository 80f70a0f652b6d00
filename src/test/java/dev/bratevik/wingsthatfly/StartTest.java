/*
 * Starts the mod through GameRun in a fresh temporary folder, plays scripted commands, then checks
 * the output text and the config file on disk. One test covers both entrypoints, health across a
 * fall and the written defaults. The other shows that a config that cannot be parsed leaves the
 * defaults in force without being overwritten.
 */
package dev.bratevik.wingsthatfly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir Path dir;

    @Test
    void bothEntrypointsRunAndTheDefaultConfigIsWritten() {
        GameRun game = new GameRun(dir);
        String out = game.play("tick 5", "status", "fall 10", "status");

        assertTrue(out.contains("Wings That Fly initialized!"), out);
        assertTrue(out.contains("[host] main entrypoint ran: dev.bratevik.wingsthatfly.WingsThatFly"), out);
        assertTrue(out.contains("[host] client entrypoint ran: dev.bratevik.wingsthatfly.WingsThatFlyClient"), out);
        assertEquals("20.0", GameRun.status(out, 0, "health"));
        // In the second status, after fall 10, health has dropped by 7, from 20.0 to 13.0.
        assertEquals("13.0", GameRun.status(out, 1, "health"));
        String config = game.config();
        assertTrue(config.contains("\"enabled\": true") && config.contains("\"equipCooldownSeconds\": 3"), config);
    }

    @Test
    void aMalformedConfigFileStartsWithTheDefaultsAndStaysOnDisk() {
        GameRun game = new GameRun(dir).config("{\"enabled\": false,, }");
        String out = game.play("equip minecraft:elytra", "tick 5", "status");

        // Mayfly is true after equipping the elytra, so enabled kept its default of true despite
        // the file's false.
        assertEquals("true", GameRun.status(out, 0, "mayfly"));
        assertEquals("{\"enabled\": false,, }", game.config());
    }
}
