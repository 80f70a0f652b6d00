/*
 * Checks when the mod grants and removes survival flight and what flying costs, by scripting
 * GameRun sessions and reading fields of [status], [action bar] and [host] lines. Wearing an
 * elytra grants flight at the mod's periodic checks, one every five ticks. Settings, dimension,
 * game mode, cooldown, stamina and altitude then restrict it, and the durability settings decide
 * how the elytra wears. Cases needing several runs give each GameRun its own subdirectory of the
 * temporary directory so their files stay apart.
 */
package dev.bratevik.wingsthatfly;

import static dev.bratevik.wingsthatfly.GameRun.lines;
import static dev.bratevik.wingsthatfly.GameRun.status;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlightTest {

    @TempDir Path dir;

    /**
     * The script line that puts an elytra in the chest slot; a few ticks later the mod grants
     * flight.
     */
    private static final String GRANTED = "equip minecraft:elytra";

    @Test
    void elytraGrantsFlightAndUnequipRevokesIt() {
        // The iron chestplate grants nothing; with the elytra, multiplier 2 doubles the base
        // flying speed 0.05 to 0.1.
        String out = new GameRun(dir).config("{\"flightSpeedMultiplier\": 2.0}").play(
                "equip minecraft:iron_chestplate", "tick 5", "status",
                GRANTED, "tick 5", "status",
                "fly on", "unequip", "tick 5", "status");

        assertEquals("false", status(out, 0, "mayfly"));
        assertEquals("true", status(out, 1, "mayfly"));
        assertEquals("0.1", status(out, 1, "flyingSpeed"));
        // Unequipping while flying removes both the grant and active flight, and restores the base
        // speed.
        assertEquals("false", status(out, 2, "mayfly"));
        assertEquals("false", status(out, 2, "flying"));
        assertEquals("0.05", status(out, 2, "flyingSpeed"));
    }

    @Test
    void flightIsRevokedBySettingsAndDimensionAndLeftToTheGameInCreative() {
        // Run a sets speed 2 by command. The other runs block the grant through the server's
        // enabled flag, the player's own flightEnabled, and a disabled dimension.
        String creative = new GameRun(dir.resolve("a")).play("/wtf config speed 2", GRANTED, "tick 5", "fly on", "tick 5",
                "gamemode creative", "tick 10", "status", "gamemode spectator", "tick 10", "status",
                "gamemode survival", "tick 5", "status");
        String off = new GameRun(dir.resolve("b")).config("{\"enabled\": false}").play(GRANTED, "tick 5", "status");
        String personal = new GameRun(dir.resolve("c")).prefs("Alex", "{\"flightEnabled\": false}")
                .play(GRANTED, "tick 5", "status");
        String nether = new GameRun(dir.resolve("d")).config("{\"disabledDimensions\": [\"minecraft:the_nether\"]}")
                .play(GRANTED, "tick 5", "dimension minecraft:the_nether", "tick 5", "status",
                        "dimension minecraft:overworld", "tick 5", "status");

        // Creative and spectator flight is the game's own: the mod drops only its grant and its speed.
        for (int n = 0; n < 2; n++) {
            assertEquals("true", status(creative, n, "mayfly"));
            assertEquals("true", status(creative, n, "flying"));
            assertEquals("0.05", status(creative, n, "flyingSpeed"));
        }
        // Back in survival with the elytra the mod grants again.
        assertEquals("0.1", status(creative, 2, "flyingSpeed"));
        assertEquals("true", status(creative, 2, "mayfly"));
        assertEquals("false", status(off, 0, "mayfly"));
        assertEquals("false", status(personal, 0, "mayfly"));
        assertEquals("false", status(nether, 0, "mayfly"));
        // Leaving the dimension grants again at once: no equip cooldown on this path.
        assertEquals("true", status(nether, 1, "mayfly"));
    }

    @Test
    void reEquippingWaitsForTheCooldown() {
        // Removed at tick 10; 20 ticks of cooldown end at the check of tick 30.
        String out = new GameRun(dir).config("{\"equipCooldownSeconds\": 1}").play(
                GRANTED, "tick 5", "unequip", "tick 5", GRANTED, "tick 15", "status", "tick 5", "status");

        // The first status comes at tick 25, five ticks before the cooldown ends; the second comes
        // at tick 30.
        assertEquals("false", status(out, 0, "mayfly"));
        assertEquals("true", status(out, 1, "mayfly"));
    }

    @Test
    void stoppingFlightInMidAirGlidesUntilLanding() {
        // "fly off" in mid-air leaves the player airborne, and five ticks later the grant is
        // withheld; after "fall 2" lands the player it returns.
        String out = new GameRun(dir).play(
                GRANTED, "tick 5", "fly on", "tick 5", "fly off", "tick 5", "status", "fall 2", "tick 5", "status");

        assertEquals("false", status(out, 0, "mayfly"));
        assertEquals("true", status(out, 1, "mayfly"));
    }

    @Test
    void theFirstFallAfterFlightIsFreeOnlyWhenFallDamageAfterFlightIsOff() {
        // Two 10-block falls after one flight. With fallDamageAfterFlight off only the first lands
        // without damage; with the default both hurt.
        String[] flightThenTwoFalls = {GRANTED, "tick 5", "fly on", "tick 5", "fly off", "tick 5", "fall 10", "fall 10"};
        String protectedRun = new GameRun(dir.resolve("a")).config("{\"fallDamageAfterFlight\": false}")
                .play(flightThenTwoFalls);
        String unprotectedRun = new GameRun(dir.resolve("b")).play(flightThenTwoFalls);

        assertEquals(List.of("[host] landed after 10 blocks: no damage", "[host] landed after 10 blocks: hurt"),
                lines(protectedRun, "[host] landed"));
        assertEquals(List.of("[host] landed after 10 blocks: hurt", "[host] landed after 10 blocks: hurt"),
                lines(unprotectedRun, "[host] landed"));
    }

    @Test
    void flyingGlidingAndBoostingWearTheElytraUntilItBreaks() {
        // 4 per second is 1 point per 5-tick check for each of flight, modifier glide and boost.
        String out = new GameRun(dir.resolve("a")).config("{\"durabilityLossPerSecond\": 4, \"glideDurability\": "
                + "\"MODIFIER\", \"boostEnabled\": true, \"boostDurabilityPerSecond\": 4}").play(
                GRANTED, "tick 5", "fly on", "tick 5", "status",
                "fly off", "glide on", "tick 5", "status",
                "glide off", "fly on", "sprint on", "tick 5", "status");
        // 100 a second is 25 a check, and 85 ticks are 17 checks, so 425 points leave 7/432. The
        // next check's 25 exceeds what is left, and the broken elytra leaves the chest slot empty.
        String broken = new GameRun(dir.resolve("c")).config("{\"durabilityLossPerSecond\": 100}").play(
                GRANTED, "tick 5", "fly on", "tick 85", "status", "tick 5", "status");

        assertEquals("431/432", status(out, 0, "durability"));
        assertEquals("430/432", status(out, 1, "durability"));
        assertEquals("428/432", status(out, 2, "durability"));
        assertEquals("7/432", status(broken, 0, "durability"));
        assertEquals("empty", status(broken, 1, "chest"));
    }

    @Test
    void glideDurabilityChoosesBetweenTheGamesWearTheModsRateAndNone() {
        // 40 ticks of gliding: the game wears 1 point a second, the mod 8 a second under Use Modifier.
        String[] glide = {"/wtf config durability 8", GRANTED, "tick 5", "glide on", "tick 40", "status"};
        // Under VANILLA the game's 1 a second over 40 ticks costs 2 points, leaving 430; MODIFIER
        // at 8 a second costs 16, leaving 416; OFF costs nothing.
        assertEquals("430/432", status(new GameRun(dir.resolve("a")).play(glide), 0, "durability"));
        assertEquals("416/432", status(new GameRun(dir.resolve("b")).config("{\"glideDurability\": \"MODIFIER\"}")
                .play(glide), 0, "durability"));
        assertEquals("432/432", status(new GameRun(dir.resolve("c")).config("{\"glideDurability\": \"OFF\"}")
                .play(glide), 0, "durability"));
    }

    @Test
    void sprintingWhileFlyingBoostsSpeedUntilTheSprintStops() {
        // With boost on, sprinting raises the flying speed from 0.1 to 0.2, and stopping the
        // sprint returns it to 0.1 at the next check.
        String out = new GameRun(dir).config("{\"boostEnabled\": true, \"flightSpeedMultiplier\": 2.0}").play(
                GRANTED, "tick 5", "fly on", "sprint on", "tick 5", "status", "sprint off", "tick 5", "status");

        assertEquals("0.2", status(out, 0, "flyingSpeed"));
        assertEquals("0.1", status(out, 1, "flyingSpeed"));
    }

    @Test
    void staminaDrainsToDepletionAndRechargesOnTheGround() {
        // 10 stamina; 2.5 drained and 2.5 recharged per check.
        String out = new GameRun(dir).config("{\"staminaEnabled\": true, \"staminaMax\": 10, "
                + "\"staminaDrainPerSecond\": 10, \"staminaRechargePerSecond\": 10}").play(
                GRANTED, "tick 5", "fly on", "tick 20", "status",
                "fall 1", "tick 15", "status", "tick 5", "status");

        // The bar has 20 cells, so each cell is 0.5 stamina: 7.5, 5 and 2.5 show 15, 10 and 5 full
        // cells. At 0 the depleted message replaces the bar and keeps showing on the ground while
        // stamina recharges.
        assertEquals(List.of(
                "[action bar] 🪽 ███████████████░░░░░",
                "[action bar] 🪽 ██████████░░░░░░░░░░",
                "[action bar] 🪽 █████░░░░░░░░░░░░░░░",
                "[action bar] 🪽 Stamina depleted — land to recover!",
                "[action bar] 🪽 Stamina depleted — land to recover!",
                "[action bar] 🪽 Stamina depleted — land to recover!",
                "[action bar] 🪽 Stamina depleted — land to recover!"), lines(out, "[action bar]"));
        assertEquals("false", status(out, 0, "mayfly"));
        assertEquals("false", status(out, 0, "flying"));
        // Three checks on the ground recharge 7.5 and flight is still withheld; the fourth brings
        // stamina back to 10 and flight returns.
        assertEquals("false", status(out, 1, "mayfly"));
        assertEquals("true", status(out, 2, "mayfly"));
    }

    @Test
    void reEquippingKeepsTheStaminaLeft() {
        // Drain 20 a second is 5 a check. One check leaves 5 of 10; after unequipping and
        // re-equipping with no cooldown, the next check reaches 0, so unequipping did not refill
        // stamina.
        String out = new GameRun(dir).config("{\"staminaEnabled\": true, \"staminaMax\": 10, "
                + "\"staminaDrainPerSecond\": 20, \"staminaRechargePerSecond\": 0, \"equipCooldownSeconds\": 0}").play(
                GRANTED, "tick 5", "fly on", "tick 5", "unequip", "tick 5", GRANTED, "tick 5", "fly on", "tick 5");

        assertEquals(List.of("[action bar] 🪽 ██████████░░░░░░░░░░", "[action bar] 🪽 Stamina depleted — land to recover!"),
                lines(out, "[action bar]"));
    }

    @Test
    void turningStaminaOffWhileDepletedRestoresFlight() {
        String out = new GameRun(dir).config("{\"staminaEnabled\": true, \"staminaMax\": 10, "
                + "\"staminaDrainPerSecond\": 40}").play(
                GRANTED, "tick 5", "fly on", "tick 5", "status",
                "fall 1", "/wtf config stamina false", "tick 5", "status");

        // Drain 40 a second empties all 10 in one check; once landed, switching stamina off grants
        // flight at the next check without waiting for a recharge.
        assertEquals("false", status(out, 0, "mayfly"));
        assertEquals("true", status(out, 1, "mayfly"));
    }

    @Test
    void theAltitudeCeilingHoldsFlightBelowTheLimit() {
        String out = new GameRun(dir).config("{\"altitudeLimitEnabled\": true, \"altitudeLimit\": 100, "
                + "\"altitudeSlowdownRange\": 10}").play(
                GRANTED, "tick 5", "fly on",
                "pos 0 100 0", "motion 0 1 0", "tick", "status",
                "pos 0 95 0", "motion 0 1 0", "tick", "status");

        // At the limit of 100, the upward motion is zeroed and the player is pulled down to 99.9.
        assertEquals("0.0,99.9,0.0", status(out, 0, "pos"));
        assertEquals("0.0,0.0,0.0", status(out, 0, "motion"));
        // Halfway into the slowdown range: upward motion cut by 0.5 × 0.85.
        assertEquals("0.0,0.575,0.0", status(out, 1, "motion"));
    }

    @Test
    void leavingStartsCleanAndRespawningReevaluatesAtOnce() {
        String out = new GameRun(dir).config("{\"staminaEnabled\": true, \"staminaMax\": 10, "
                + "\"staminaDrainPerSecond\": 20}").play(
                GRANTED, "tick 5", "fly on", "tick 5", "quit", "join Alex",
                GRANTED, "tick 5", "fly on", "tick 5", "status",
                "respawn", "status");

        // Drain 20 a second takes 5 of 10 each check. After quitting and rejoining, the bar again
        // shows 10 of 20 cells, so the rejoin started from full stamina.
        assertEquals(List.of("[action bar] 🪽 ██████████░░░░░░░░░░", "[action bar] 🪽 ██████████░░░░░░░░░░"),
                lines(out, "[action bar]"));
        assertEquals("true", status(out, 0, "flying"));
        // This status comes right after "respawn" with no tick between, and it already shows the
        // grant.
        assertEquals("true", status(out, 1, "mayfly"));
    }
}
