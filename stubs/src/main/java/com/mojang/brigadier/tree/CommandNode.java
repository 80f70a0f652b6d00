// Stand-in for Brigadier's CommandNode, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A tree node: used as is for argument nodes (with a type) and the root; literals are LiteralCommandNode. */
public class CommandNode<S> {
    private final String name;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> customSuggestions;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> customSuggestions,
            Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getRedirect() { return redirect; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public boolean canUse(S source) { return requirement.test(source); }

    /** The argument type, or null for literal and root nodes. */
    public ArgumentType<?> getType() { return type; }

    /** The argument's own SuggestionProvider, or null. */
    public SuggestionProvider<S> getCustomSuggestions() { return customSuggestions; }

    /** Adds a child; one whose name is already present is merged into the existing child. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.name, node);
        if (existing == null) {
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        node.getChildren().forEach(existing::addChild);
    }
}
