/*
 * Checks the particle trails the client draws by reading the "[particle]" lines a scripted GameRun
 * prints, each naming the particle type, colour data and "pos=(x, y, z)". FLYING puts Alex in
 * flight at a fixed spot, and then() appends each case's steps. burst() cuts out the particles of
 * one tick command, and offset() and radius() turn positions into distances from the trail's
 * centre. Preferences come from Alex's player file or /wtf particles commands; one case also sets
 * showOthersParticles in the server config.
 */
package dev.bratevik.wingsthatfly;

import static dev.bratevik.wingsthatfly.GameRun.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParticleTrailTest {

    @TempDir Path dir;

    /**
     * Captures the three coordinates of "pos=(x, y, z)" as runs of non-space characters, each
     * ready for Double.parseDouble.
     */
    private static final Pattern POS = Pattern.compile("pos=\\((\\S+), (\\S+), (\\S+)\\)");
    /** Alex flying at (10, 70, 10), standing still: the trail's centre is at mid-height, y 70.9. */
    private static final String[] FLYING = {"equip minecraft:elytra", "tick 5", "fly on", "pos 10 70 10"};

    /**
     * Joins FLYING and the extra steps into one script, FLYING first.
     */
    private static String[] then(String... more) {
        String[] all = new String[FLYING.length + more.length];
        System.arraycopy(FLYING, 0, all, 0, FLYING.length);
        System.arraycopy(more, 0, all, FLYING.length, more.length);
        return all;
    }

    /** The particle's position relative to the centre (10, 70.9, 10). */
    private static double[] offset(String particleLine) {
        Matcher m = POS.matcher(particleLine);
        assertTrue(m.find(), particleLine);
        // Subtracts the centre (10, 70.9, 10) from the captured coordinates, so (10.5, 70.9, 10)
        // gives (0.5, 0, 0).
        return new double[] {Double.parseDouble(m.group(1)) - 10, Double.parseDouble(m.group(2)) - 70.9,
                Double.parseDouble(m.group(3)) - 10};
    }

    /** The particle's distance from the centre raised by dy. */
    private static double radius(String particleLine, double dy) {
        double[] d = offset(particleLine);
        // Lowering the offset's y by dy measures from a centre moved up by the offsetY preference,
        // e.g. dy 2.0 for a trail drawn two blocks higher.
        return Math.sqrt(d[0] * d[0] + (d[1] - dy) * (d[1] - dy) + d[2] * d[2]);
    }

    /** The particle lines printed by the first tick after the given command. */
    private static List<String> burst(String out, String afterCommand) {
        // Starts at the echo of the command, then moves to the next "> tick" echo. It ends at the
        // following echoed line, searched from index 1 so the tick's own echo is skipped, or at
        // the end of the output.
        String part = out.substring(out.indexOf("> " + afterCommand + "\n"));
        part = part.substring(part.indexOf("> tick"));
        return lines(part.substring(0, part.indexOf("\n> ", 1) < 0 ? part.length() : part.indexOf("\n> ", 1)),
                "[particle]");
    }

    @Test
    void eachShapeSpawnsCountParticlesAroundTheCentreInTheChosenColour() {
        // Frequency 20 a second gives one burst each tick, so each single "tick" after a change
        // yields one burst. The colour 255, 100, 50 shows as FFFF6432, and the count command keeps
        // the count at 5.
        String out = new GameRun(dir).prefs("Alex", "{\"showParticles\": true, \"particleType\": \"minecraft:dust\", "
                + "\"colorR\": 255, \"colorG\": 100, \"colorB\": 50, \"colorSize\": 2.0, \"particleFrequency\": 20, "
                + "\"particleCount\": 5, \"trailShape\": \"COMET\"}").play(then(
                "/wtf particles count 5", "tick",
                "/wtf particles shape spiral", "tick",
                "/wtf particles shape sphere", "tick",
                "/wtf particles shape wake", "tick",
                "/wtf particles type dust_color_transition", "tick"));

        List<String> comet = burst(out, "/wtf particles count 5");
        assertEquals(5, comet.size());
        for (int i = 0; i < 5; i++) {
            assertTrue(comet.get(i).startsWith("[particle] minecraft:dust color=FFFF6432 scale=2.0 "), comet.get(i));
            // Still: the tail hangs straight down, 0.75 apart.
            assertEquals(-0.75 * i, offset(comet.get(i))[1], 0.03);
        }
        for (String line : burst(out, "/wtf particles shape spiral")) {
            double[] d = offset(line);
            // The spiral keeps every particle 0.8 from the centre's vertical axis.
            assertEquals(0.8, Math.hypot(d[0], d[2]), 0.002, line);
        }
        for (String line : burst(out, "/wtf particles shape sphere")) {
            double r = radius(line, 0);
            // The sphere keeps particles between 0.29 and 0.66 from the centre.
            assertTrue(r > 0.29 && r < 0.66, line);
        }
        for (String line : burst(out, "/wtf particles shape wake")) {
            double[] d = offset(line);
            // The wake sits 0.14 to 0.41 below the centre and at least 0.29 out sideways.
            assertTrue(d[1] < -0.14 && d[1] > -0.41 && Math.hypot(d[0], d[2]) > 0.29, line);
        }
        List<String> fade = burst(out, "/wtf particles type dust_color_transition");
        assertEquals(5, fade.size());
        // The transition particle fades from the chosen colour to white.
        assertTrue(fade.get(0).startsWith(
                "[particle] minecraft:dust_color_transition color=FFFF6432 to=FFFFFFFF scale=2.0 "), fade.get(0));
    }

    @Test
    void burstsFollowFrequencyModeAndOffset() {
        // 10 bursts a second is one every 2 ticks.
        GameRun game = new GameRun(dir).prefs("Alex", "{\"showParticles\": true, \"particleFrequency\": 10, "
                + "\"particleCount\": 3, \"particleMode\": \"FLIGHT_ONLY\", \"offsetY\": 2.0}");
        String out = game.play(then("tick 10", "fly off", "glide on", "tick 10"));

        // Ten flying ticks at one burst every 2 ticks give 5 bursts of 3, which is 15 lines;
        // FLIGHT_ONLY then draws nothing while gliding.
        assertEquals(15, lines(out, "[particle] minecraft:cloud").size());
        assertEquals(List.of(), burst(out, "glide on"));
        for (String line : lines(out, "[particle]")) {
            double r = radius(line, 2.0);
            assertTrue(r > 0.29 && r < 0.66, "a sphere 2 blocks higher: " + line);
        }

        // Rewrites the preferences on the same directory without a count. The 15 lines in 5 bursts
        // show the default gives 3 a burst, and GLIDE_ONLY draws all of them during the glide.
        game.prefs("Alex", "{\"showParticles\": true, \"particleFrequency\": 10, \"particleMode\": \"GLIDE_ONLY\"}");
        String glideOnly = game.play(then("tick 10", "fly off", "glide on", "tick 10"));
        assertEquals(15, lines(glideOnly, "[particle]").size());
        assertEquals(15, burst(glideOnly, "glide on").size());
    }

    @Test
    void aMalformedPrefsFileOrAnUnknownEnumNameGivesTheDefaults() {
        String malformed = new GameRun(dir.resolve("a")).prefs("Alex", "{\"showParticles\": true, \"particleCount\": 5")
                .play(then("/wtf particles enabled", "tick 10"));
        String unknown = new GameRun(dir.resolve("b")).prefs("Alex", "{\"showParticles\": true, \"particleFrequency\": 10, "
                + "\"trailShape\": \"spiral\", \"particleMode\": \"glide\", \"accentMode\": \"glide\"}")
                .play(then("/wtf particles shape", "tick 10"));

        // The truncated JSON is rejected as a whole, so showParticles falls back to false although
        // the file says true.
        assertTrue(malformed.contains("[chat] [WingsThatFly] showParticles = false"), malformed);
        // Lower-case enum names are not recognised, so the shape becomes Sphere, and the modes
        // fall back to values that still draw in flight, as the 15 cloud lines show.
        assertTrue(unknown.contains("[chat] [WingsThatFly] trailShape = Sphere"), unknown);
        assertEquals(15, lines(unknown, "[particle] minecraft:cloud").size());
    }

    @Test
    void noTrailInCreativeWithoutAGliderOrOnTheGround() {
        String prefs = "{\"showParticles\": true, \"particleFrequency\": 10}";
        String creative = new GameRun(dir.resolve("a")).prefs("Alex", prefs)
                .play("gamemode creative", "fly on", "tick 10");
        String unequipped = new GameRun(dir.resolve("b")).prefs("Alex", prefs).play(then("unequip", "tick 4"));
        String ground = new GameRun(dir.resolve("c")).prefs("Alex", prefs).play("equip minecraft:elytra", "tick 10");

        // No particle lines appear from creative flight without an elytra, after unequipping
        // mid-flight, or from standing with an elytra without flying.
        assertEquals(List.of(), lines(creative + unequipped + ground, "[particle]"));
    }

    @Test
    void accentBurstsFireByRatio() {
        String always = new GameRun(dir.resolve("a")).prefs("Alex", "{\"showParticles\": true, "
                + "\"particleFrequency\": 10, \"showAccentParticle\": true, \"accentRatio\": 1.0, \"accentCount\": 2}")
                .play(then("tick 10"));
        String never = new GameRun(dir.resolve("b")).prefs("Alex", "{\"showParticles\": true, "
                + "\"particleFrequency\": 10, \"showAccentParticle\": true, \"accentRatio\": 0.0, \"accentCount\": 2}")
                .play(then("tick 10"));

        // With ratio 1.0 each of the 5 bursts adds 2 flame accents, 10 in all; with 0.0 there are
        // none, and the main cloud trail is unchanged in both.
        assertEquals(15, lines(always, "[particle] minecraft:cloud").size());
        assertEquals(10, lines(always, "[particle] minecraft:flame").size());
        assertEquals(15, lines(never, "[particle] minecraft:cloud").size());
        assertEquals(0, lines(never, "[particle] minecraft:flame").size());
    }

    @Test
    void otherPlayersTrailsAreDrawnOnlyWhileShowOthersParticlesIsOn() {
        // Steve flies beside Alex with a cloud trail set by commands, while Alex's own trail uses
        // hearts so the two can be told apart.
        String[] steveFliesBesideAlex = then("join Steve", "as Steve", "equip minecraft:elytra",
                "/wtf particles enabled true", "/wtf particles frequency 10", "tick 5", "fly on", "tick 10");
        String shown = new GameRun(dir.resolve("a")).prefs("Alex", "{\"showParticles\": true, \"particleType\": "
                + "\"minecraft:heart\", \"particleFrequency\": 10}").play(steveFliesBesideAlex);
        String hidden = new GameRun(dir.resolve("b")).config("{\"showOthersParticles\": false}").prefs("Alex",
                "{\"showParticles\": true, \"particleType\": \"minecraft:heart\", \"particleFrequency\": 10}")
                .play(steveFliesBesideAlex);

        assertEquals(15, lines(shown, "[particle] minecraft:cloud").size());
        assertTrue(lines(shown, "[particle] minecraft:heart").size() > 0);
        // With showOthersParticles false in the server config Steve's clouds vanish, but Alex
        // still sees Alex's own hearts.
        assertEquals(0, lines(hidden, "[particle] minecraft:cloud").size());
        assertTrue(lines(hidden, "[particle] minecraft:heart").size() > 0);
    }
}
