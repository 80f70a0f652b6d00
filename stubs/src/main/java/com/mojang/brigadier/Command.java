// Stand-in for Brigadier's Command, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The code a command node runs; returns a result count (usually 1). */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
