// Stand-in for Fabric API's PayloadTypeRegistry, written from the calls of Wings That Fly's
// WingsNetworking: each payload type's codec, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {

    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry serverboundPlay() { return SERVERBOUND; }

    public static PayloadTypeRegistry clientboundPlay() { return CLIENTBOUND; }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null)
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered!");
    }

    /** Encodes the payload into bytes with its codec and decodes it again, as it crosses the connection. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> T transmit(T payload) {
        StreamCodec<RegistryFriendlyByteBuf, T> codec =
                (StreamCodec<RegistryFriendlyByteBuf, T>) codecs.get(payload.type().id());
        if (codec == null)
            throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered for this direction");
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, payload);
        return codec.decode(new RegistryFriendlyByteBuf(out.toByteArray()));
    }
}
