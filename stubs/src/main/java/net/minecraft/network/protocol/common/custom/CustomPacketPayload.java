// Stand-in for Minecraft's CustomPacketPayload, written from the calls of Wings That Fly.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {

    Type<? extends CustomPacketPayload> type();

    /** The id both sides match a payload on. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
