// Stand-in for Brigadier's LiteralCommandNode, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

/** A node matched by its exact name. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement,
            CommandNode<S> redirect) {
        super(literal, null, null, command, requirement, redirect);
    }
}
