// Stand-in for Minecraft's ChatFormatting, written from the calls of Wings That Fly.
package net.minecraft;

public enum ChatFormatting { RED, AQUA, YELLOW }
