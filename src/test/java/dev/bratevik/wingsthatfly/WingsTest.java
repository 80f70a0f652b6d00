/*
 * Plays one scripted session and compares only its [render] lines. With the wings setting off,
 * wings are hidden only during flight the mod grants; they are drawn again in creative or once the
 * mod is disabled.
 */
package dev.bratevik.wingsthatfly;

import static dev.bratevik.wingsthatfly.GameRun.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WingsTest {

    @TempDir Path dir;

    @Test
    void showWingsOffHidesTheWingsOnlyDuringModGrantedFlight() {
        String out = new GameRun(dir).play("equip minecraft:elytra", "tick 5", "render",
                "/wtf config wings false", "render",
                "gamemode creative", "tick 5", "render",
                "gamemode survival", "tick 5", "render",
                "/wtf config enabled false", "tick 5", "render");

        // In order, the expected lines cover: before the setting, after it, creative, back in
        // survival, and mod disabled.
        assertEquals(List.of("[render] wings drawn", "[render] wings not drawn", "[render] wings drawn",
                "[render] wings not drawn", "[render] wings drawn"), lines(out, "[render]"));
    }
}
