// Stand-in for Brigadier's CommandSyntaxException, written from the calls of Wings That Fly's commands.
package com.mojang.brigadier.exceptions;

/** A parse or command error shown to the player; carries only its message, no stack trace. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
