// Stand-in for Minecraft's ServerPlayer, written from the calls of Wings That Fly: game mode,
// abilities, level, teleports and marked motion sent to the local client, and messages printed as
// that client would show them.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends LivingEntity {

    private final String name;
    private final boolean op;
    private final Abilities abilities = new Abilities();
    private ServerLevel level;
    private GameType gameMode = GameType.SURVIVAL;

    /** The UUID derives from the name, as on an offline server. */
    public ServerPlayer(ServerLevel level, String name, boolean op) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.level = level;
        this.name = name;
        this.op = op;
    }

    public String getScoreboardName() { return name; }

    /** Whether this player holds operator (gamemaster) permissions. */
    public boolean isOp() { return op; }

    public ServerLevel level() { return level; }

    public void setServerLevel(ServerLevel level) { this.level = level; }

    public GameType gameMode() { return gameMode; }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        gameMode.updatePlayerAbilities(abilities);
    }

    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public Abilities getAbilities() { return abilities; }

    /** The stand-in's client reads these same abilities, so there is nothing to send. */
    public void onUpdateAbilities() { }

    /** Moves the player and its client, as the game's teleport does. */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        if (client() != null) client().setPos(x, y, z);
    }

    /** End of tick: motion that the server changed and marked reaches the client. */
    public void sendChanges() {
        Vec3 motion = getDeltaMovement();
        if (hurtMarked && client() != null) client().setDeltaMovement(motion.x, motion.y, motion.z);
        hurtMarked = false;
    }

    /** The local client's player, when this is its player. */
    private LocalPlayer client() {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(getUUID()) ? local : null;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
