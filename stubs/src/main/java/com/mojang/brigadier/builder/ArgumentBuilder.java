// Stand-in for Brigadier's ArgumentBuilder, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Fluent builder of a command node and its children; {@code T} is the concrete builder type. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    Command<S> command;
    Predicate<S> requirement = source -> true;
    CommandNode<S> target;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public T redirect(CommandNode<S> target) {
        this.target = target;
        return self();
    }

    public abstract CommandNode<S> build();

    /** Builds the children into the given node and returns it. */
    <N extends CommandNode<S>> N withChildren(N node) {
        children.forEach(child -> node.addChild(child.build()));
        return node;
    }

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }
}
