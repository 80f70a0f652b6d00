// Stand-in for Fabric API's PacketSender, written from the calls of Wings That Fly: the JOIN
// event hands one in; the mod sends through ServerPlayNetworking instead.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
