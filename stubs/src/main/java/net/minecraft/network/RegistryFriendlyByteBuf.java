// Stand-in for Minecraft's RegistryFriendlyByteBuf, written from the calls of Wings That Fly's
// codecs: real bytes as the game writes them (VarInt, UTF-8 with a VarInt length, big-endian
// float, double and long, one byte for a boolean).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {

    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    /** An empty buffer to write into. */
    public RegistryFriendlyByteBuf() { this.bytes = new byte[64]; }

    /** A buffer to read the given bytes from. */
    public RegistryFriendlyByteBuf(byte[] data) {
        this.bytes = data.clone();
        this.writerIndex = data.length;
    }

    public byte[] toByteArray() { return Arrays.copyOf(bytes, writerIndex); }

    private void put(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
    }

    private int get() {
        if (readerIndex >= writerIndex)
            throw new IndexOutOfBoundsException("Read past the end of the buffer (" + writerIndex + " bytes)");
        return bytes[readerIndex++] & 0xFF;
    }

    public void writeBoolean(boolean value) { put(value ? 1 : 0); }

    public boolean readBoolean() { return get() != 0; }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            put(value & 0x7F | 0x80);
            value >>>= 7;
        }
        put(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            int b = get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) put((int) (value >>> shift));
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | get();
        return value;
    }

    public void writeFloat(float value) {
        int bits = Float.floatToIntBits(value);
        for (int shift = 24; shift >= 0; shift -= 8) put(bits >>> shift);
    }

    public float readFloat() {
        int bits = 0;
        for (int i = 0; i < 4; i++) bits = bits << 8 | get();
        return Float.intBitsToFloat(bits);
    }

    public void writeDouble(double value) { writeLong(Double.doubleToLongBits(value)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /**
     * In this stub writeUtf and readUtf check no length limit, unlike the game's, which reject
     * strings longer than their maximum.
     */
    public void writeUtf(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf8.length);
        for (byte b : utf8) put(b);
    }

    public String readUtf() {
        byte[] utf8 = new byte[readVarInt()];
        for (int i = 0; i < utf8.length; i++) utf8[i] = (byte) get();
        return new String(utf8, StandardCharsets.UTF_8);
    }
}
