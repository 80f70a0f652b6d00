/*
 * Drives the /wtf and /wingsthatfly commands through scripted GameRun sessions and checks the chat
 * replies, tab suggestions, player status and JSON files they produce. Each case starts a GameRun
 * on its own temporary directory and plays console lines. It then filters the printed output by
 * prefix with GameRun.lines, or picks fields from [status] lines with GameRun.status. Server
 * settings land in config/wingsthatfly.json and particle preferences in a per-player file named by
 * Alex's offline UUID. assertSetAndQuery runs the shared set-then-query pattern for both kinds of
 * setting.
 */
package dev.bratevik.wingsthatfly;

import static dev.bratevik.wingsthatfly.GameRun.lines;
import static dev.bratevik.wingsthatfly.GameRun.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

    /**
     * JUnit gives every case a fresh empty directory, so each GameRun starts with no config or
     * player files and the mod's defaults apply.
     */
    @TempDir Path dir;

    /** Each row: the subcommand and value typed, the reply after "[WingsThatFly] ", the JSON stored. */
    private static void assertSetAndQuery(GameRun game, String prefix, String[][] rows, String file, boolean query) {
        // Builds one script from the rows. For {"speed", "2.5"} under the "/wtf config " prefix it
        // adds "/wtf config speed 2.5" and, when query is true, "/wtf config speed" right after
        // it.
        List<String> input = new ArrayList<>();
        for (String[] row : rows) {
            input.add(prefix + row[0] + " " + row[1]);
            if (query) input.add(prefix + row[0]);
        }
        // All rows run in one session and the file is read once after it ends, so every stored
        // value must survive the later commands of the same run.
        String out = game.play(input.toArray(String[]::new));
        String json = game.read(file);
        for (String[] row : rows) {
            // The set reply and the query reply print the same "name = value" text, so the
            // expected count is 2 with queries and 1 without.
            assertEquals(query ? 2 : 1, lines(out, "[chat] [WingsThatFly] " + row[2]).size(), row[2] + "\n" + out);
            // A plain substring check, so the fragment must match the saved spacing exactly, a
            // colon followed by one space.
            assertTrue(json.contains(row[3]), row[3] + "\n" + json);
        }
    }

    @Test
    void everyServerSettingIsSetQueriedAndSaved() {
        GameRun game = new GameRun(dir);
        // The rows show how typed, shown and stored forms differ: "OFF" reads back as "Off" but is
        // stored as "OFF", and the integer 3 for boost-speed comes back as 3.0 because that
        // setting holds a float.
        assertSetAndQuery(game, "/wtf config ", new String[][] {
                {"enabled", "false", "enabled = false", "\"enabled\": false"},
                {"durability", "5", "durabilityLossPerSecond = 5", "\"durabilityLossPerSecond\": 5"},
                {"glidedurability", "OFF", "glideDurability = Off", "\"glideDurability\": \"OFF\""},
                {"falldamage", "false", "fallDamageAfterFlight = false", "\"fallDamageAfterFlight\": false"},
                {"wings", "false", "showWings = false", "\"showWings\": false"},
                {"speed", "2.5", "flightSpeedMultiplier = 2.5", "\"flightSpeedMultiplier\": 2.5"},
                {"boost", "true", "boostEnabled = true", "\"boostEnabled\": true"},
                {"boost-speed", "3", "boostSpeedMultiplier = 3.0", "\"boostSpeedMultiplier\": 3.0"},
                {"boost-durability", "7", "boostDurabilityPerSecond = 7", "\"boostDurabilityPerSecond\": 7"},
                {"altitude", "true", "altitudeLimitEnabled = true", "\"altitudeLimitEnabled\": true"},
                {"altitude-limit", "300", "altitudeLimit = 300", "\"altitudeLimit\": 300"},
                {"altitude-slowdown", "20", "altitudeSlowdownRange = 20", "\"altitudeSlowdownRange\": 20"},
                {"stamina", "true", "staminaEnabled = true", "\"staminaEnabled\": true"},
                {"stamina-max", "50", "staminaMax = 50.0", "\"staminaMax\": 50.0"},
                {"stamina-drain", "2.5", "staminaDrainPerSecond = 2.5", "\"staminaDrainPerSecond\": 2.5"},
                {"stamina-recharge", "7.5", "staminaRechargePerSecond = 7.5", "\"staminaRechargePerSecond\": 7.5"},
                {"cooldown", "10", "equipCooldownSeconds = 10", "\"equipCooldownSeconds\": 10"}},
                "config/wingsthatfly.json", true);
    }

    @Test
    void outOfRangeValuesAndUnknownModesAreRefusedAndNothingIsSaved() {
        GameRun game = new GameRun(dir);
        // The three refusals come from different places. Cooldown 61 and speed 0.4 fail the
        // argument ranges (at most 60, at least 0.5) with the game's own error text, while "fast"
        // passes parsing and is refused by the mod's mode check.
        String out = game.play("/wtf config cooldown 61", "/wtf config speed 0.4", "/wtf config glidedurability fast");

        assertEquals(List.of("[chat:error] Integer must not be more than 60, found 61",
                "[chat:error] Float must not be less than 0.5, found 0.4",
                "[chat:error] [WingsThatFly] Unknown mode. Use: vanilla, modifier, off"), lines(out, "[chat"));
        String config = game.config();
        // The file still holds the defaults 3, 1.0 and VANILLA, showing that a refused command
        // writes nothing.
        assertTrue(config.contains("\"equipCooldownSeconds\": 3") && config.contains("\"flightSpeedMultiplier\": 1.0")
                && config.contains("\"glideDurability\": \"VANILLA\""), config);
    }

    @Test
    void disabledDimensionsAreListedAddedOnceAndRemoved() {
        GameRun game = new GameRun(dir);
        // Both spellings reply with the namespaced id, and the later list shows one entry. So a
        // bare name gains the minecraft: namespace, and a repeated add stores nothing new.
        String out = game.play("/wtf config dimension list", "/wtf config dimension add the_nether",
                "/wtf config dimension add minecraft:the_nether", "/wtf config dimension list",
                "equip minecraft:elytra", "dimension minecraft:the_nether", "tick 5", "status",
                "/wtf config dimension remove the_nether", "/wtf config dimension list", "tick 5", "status");

        assertEquals(List.of("[chat] [WingsThatFly] disabledDimensions = [none]",
                "[chat] [WingsThatFly] added disabled dimension: minecraft:the_nether",
                "[chat] [WingsThatFly] added disabled dimension: minecraft:the_nether",
                "[chat] [WingsThatFly] disabledDimensions = [minecraft:the_nether]",
                "[chat] [WingsThatFly] removed disabled dimension: minecraft:the_nether",
                "[chat] [WingsThatFly] disabledDimensions = [none]"), lines(out, "[chat"));
        // The first status is taken in the nether while it is listed, so no flight; the second
        // comes five ticks after the removal, with the elytra still worn.
        assertEquals("false", status(out, 0, "mayfly"));
        assertEquals("true", status(out, 1, "mayfly"));
    }

    @Test
    void reloadRereadsTheFileChangedOnDisk() {
        GameRun game = new GameRun(dir);
        // Map key 1 runs the file edit just before line index 1, "/wtf reload", is handed to the
        // game. So the first query still sees the default 1.0, and the query after the reload sees
        // 3.0.
        String out = game.play(Map.of(1, () -> game.config("{\"flightSpeedMultiplier\": 3.0}")),
                "/wtf config speed", "/wtf reload", "/wtf config speed");

        assertEquals(List.of("[chat] [WingsThatFly] flightSpeedMultiplier = 1.0",
                "[chat] [WingsThatFly] Config reloaded.",
                "[chat] [WingsThatFly] flightSpeedMultiplier = 3.0"), lines(out, "[chat"));
    }

    @Test
    void toggleFlipsPersonalFlightSavesItAndAppliesAtOnce() {
        GameRun game = new GameRun(dir);
        // The first five ticks grant flight; the status right after /wtf toggle, with no tick
        // between, already shows it removed.
        String out = game.play("equip minecraft:elytra", "tick 5", "/wtf toggle", "status");
        String saved = game.prefs("Alex");
        // A second session on the same directory: the saved flightEnabled false keeps flight off
        // after equip and five ticks, and toggling again grants it with no further tick.
        String back = game.play("equip minecraft:elytra", "tick 5", "status", "/wtf toggle", "status");

        assertEquals(List.of("[chat] [WingsThatFly] Personal flight disabled."), lines(out, "[chat"));
        assertEquals("false", status(out, 0, "mayfly"));
        assertTrue(saved.contains("\"flightEnabled\": false"), saved);
        assertEquals("false", status(back, 0, "mayfly"));
        assertEquals(List.of("[chat] [WingsThatFly] Personal flight enabled."), lines(back, "[chat"));
        assertEquals("true", status(back, 1, "mayfly"));
    }

    @Test
    void everyParticlePreferenceIsSetQueriedAndSaved() {
        GameRun game = new GameRun(dir);
        // Preferences go to Alex's player file. "flame" is stored as "minecraft:flame", the
        // three-number offset is checked through offsetZ alone, and accent subcommands take two
        // words.
        assertSetAndQuery(game, "/wtf particles ", new String[][] {
                {"enabled", "true", "showParticles = true", "\"showParticles\": true"},
                {"type", "flame", "particleType = minecraft:flame", "\"particleType\": \"minecraft:flame\""},
                {"frequency", "5", "particleFrequency = 5.0", "\"particleFrequency\": 5.0"},
                {"speed", "0.5", "particleSpeed = 0.5", "\"particleSpeed\": 0.5"},
                {"count", "7", "particleCount = 7", "\"particleCount\": 7"},
                {"shape", "comet", "trailShape = Comet", "\"trailShape\": \"COMET\""},
                {"mode", "glide_only", "particleMode = Glide Only", "\"particleMode\": \"GLIDE_ONLY\""},
                {"offset", "1 2 3", "offset = 1.0 2.0 3.0", "\"offsetZ\": 3.0"},
                {"accent enabled", "true", "showAccentParticle = true", "\"showAccentParticle\": true"},
                {"accent type", "minecraft:heart", "accentParticleType = minecraft:heart",
                        "\"accentParticleType\": \"minecraft:heart\""},
                {"accent mode", "flight_only", "accentMode = Flight Only", "\"accentMode\": \"FLIGHT_ONLY\""}},
                "config/wingsthatfly/players/" + GameRun.ALEX + ".json", true);
        // These have no query form.
        assertSetAndQuery(game, "/wingsthatfly particles ", new String[][] {
                {"color", "10 20 30", "color = 10 20 30", "\"colorB\": 30"},
                {"colorsize", "2", "colorSize = 2.0", "\"colorSize\": 2.0"},
                {"accent count", "4", "accentCount = 4", "\"accentCount\": 4"},
                {"accent ratio", "0.5", "accentRatio = 0.5", "\"accentRatio\": 0.5"},
                {"accent color", "1 2 3", "accentColor = 1 2 3", "\"accentColorB\": 3"},
                {"accent colorsize", "1.5", "accentColorSize = 1.5", "\"accentColorSize\": 1.5"}},
                "config/wingsthatfly/players/" + GameRun.ALEX + ".json", false);
    }

    @Test
    void unknownParticlesShapesAndModesAreRefusedAndNothingIsSaved() {
        GameRun game = new GameRun(dir);
        // The bare "nope" is also reported as "minecraft:nope", so the id is namespaced before
        // lookup; mode and accent mode share one error listing.
        String out = game.play("/wtf particles type minecraft:nope", "/wtf particles accent type nope",
                "/wtf particles shape hexagon", "/wtf particles mode sideways", "/wtf particles accent mode up");

        assertEquals(List.of("[chat:error] [WingsThatFly] Unknown particle: minecraft:nope",
                "[chat:error] [WingsThatFly] Unknown particle: minecraft:nope",
                "[chat:error] [WingsThatFly] Unknown shape. Use: sphere, spiral, wake, comet",
                "[chat:error] [WingsThatFly] Unknown mode. Use: both, flight_only, glide_only",
                "[chat:error] [WingsThatFly] Unknown mode. Use: both, flight_only, glide_only"), lines(out, "[chat"));
        // Every command was refused, so no player file is created at all.
        assertFalse(Files.exists(dir.resolve("config/wingsthatfly/players/" + GameRun.ALEX + ".json")));
    }

    @Test
    void accessDependsOnPermissionAndOnBeingAPlayer() {
        GameRun game = new GameRun(dir);
        // After "as Steve" the chat lines run as Steve, who gets "Incorrect argument" for config
        // and reload and is offered only menu, particles and toggle. The console lines need a
        // player for menu, toggle and particles, but a console line may still set config.
        String out = game.play("join Steve", "as Steve", "/wtf config speed 2", "/wingsthatfly reload",
                "suggest /wtf ", "console /wtf menu", "console /wtf toggle", "console /wtf particles count",
                "console /wtf config speed 2", "/wtf", "/wingsthatfly");

        assertEquals(List.of("[chat:error] Incorrect argument for command",
                "[chat:error] Incorrect argument for command",
                "[chat:error] A player is required to run this command here",
                "[chat:error] A player is required to run this command here",
                "[chat:error] A player is required to run this command here",
                "[chat] [WingsThatFly] flightSpeedMultiplier = 2.0",
                "[chat:error] Unknown or incomplete command",
                "[chat:error] Unknown or incomplete command"), lines(out, "[chat"));
        assertEquals(List.of("[suggest] menu, particles, toggle"), lines(out, "[suggest]"));
    }

    @Test
    void tabCompletionOffersShapesParticlesAndModes() {
        // Runs as the default player Alex, who is also offered config and reload. Suggestions come
        // back sorted, and the "minecraft:fl" prefix narrows particle types to flame.
        String out = new GameRun(dir).play("suggest /wtf particles shape ", "suggest /wtf particles type minecraft:fl",
                "suggest /wingsthatfly config glidedurability ", "suggest /wtf ");

        assertEquals(List.of("[suggest] comet, sphere, spiral, wake", "[suggest] minecraft:flame",
                "[suggest] modifier, off, vanilla", "[suggest] config, menu, particles, reload, toggle"),
                lines(out, "[suggest]"));
    }
}
