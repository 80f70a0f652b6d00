// Stand-in for Fabric API's ClientPlayNetworking, written from the calls of Wings That Fly:
// payloads to the integrated server and the receivers of payloads from it.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Whether the client is in a game, so that a payload of this type has a server to go to. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().player != null;
    }

    public static void send(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (!canSend(payload.type())) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(
                client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID()),
                PayloadTypeRegistry.serverboundPlay().transmit(payload));
    }

    /** A payload that arrived from the server. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
