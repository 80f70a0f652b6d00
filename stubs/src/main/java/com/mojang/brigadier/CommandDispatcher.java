// Stand-in for Brigadier's CommandDispatcher, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses and runs commands and suggests completions. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, source -> true, null);

    public CommandDispatcher() { }

    /** Builds the command, adds it to the root and returns the built node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs {@code input} (without the leading {@code /}); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(input, source);
        Command<S> command = parse.last == null ? null : parse.last.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    /** Completions for the last word of {@code input}; empty if the words before it do not parse. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        SuggestionsBuilder result = new SuggestionsBuilder(input, start);
        Parse<S> parse;
        try {
            parse = parse(input.substring(0, Math.max(start - 1, 0)), source);
        } catch (CommandSyntaxException e) {
            return result.buildFuture();
        }
        for (CommandNode<S> child : parse.node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    result.suggest(child.getName());
                }
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.getCustomSuggestions() == null) {
                child.getType().listSuggestions(builder);
                builder.build().getList().forEach(result::suggest);
                continue;
            }
            try {
                CommandContext<S> context = new CommandContext<>(source, parse.arguments);
                child.getCustomSuggestions().getSuggestions(context, builder).join().getList().forEach(result::suggest);
            } catch (CommandSyntaxException e) {
                // an argument that cannot suggest just adds nothing
            }
        }
        return result.buildFuture();
    }

    /** Walks the tree along {@code input} without running anything. */
    private Parse<S> parse(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = new Parse<>(root);
        while (reader.canRead()) {
            if (parse.last != null) {
                reader.skip(); // the single space that ended the previous token
            }
            int start = reader.getCursor();
            int end = input.indexOf(' ', start);
            String word = input.substring(start, end < 0 ? input.length() : end);
            CommandNode<S> taken = null;
            for (CommandNode<S> child : parse.node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.canUse(source) && child.getName().equals(word)) {
                    reader.setCursor(start + word.length());
                    taken = child;
                    break;
                }
            }
            List<CommandSyntaxException> errors = new ArrayList<>();
            // This takes the first argument child that parses, in insertion order, and commits to
            // it. Brigadier instead follows every relevant child down the rest of the input and
            // keeps the best-ranked result.
            for (CommandNode<S> child : parse.node.getChildren()) {
                if (taken != null || child instanceof LiteralCommandNode || !child.canUse(source)) {
                    continue;
                }
                try {
                    Object value = child.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException(
                                "Expected whitespace to end one argument, but found trailing data");
                    }
                    parse.arguments.put(child.getName(), value);
                    taken = child;
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    reader.setCursor(start);
                }
            }
            if (taken == null) {
                if (errors.size() == 1) {
                    throw errors.get(0);
                }
                throw new CommandSyntaxException(
                        parse.last == null ? "Unknown or incomplete command" : "Incorrect argument for command");
            }
            parse.last = taken;
            parse.node = taken.getRedirect() != null ? taken.getRedirect() : taken;
        }
        return parse;
    }

    /** How far a parse got: the node whose children come next, the node taken last, and the arguments. */
    private static final class Parse<S> {
        CommandNode<S> node;
        CommandNode<S> last;
        final Map<String, Object> arguments = new LinkedHashMap<>();

        Parse(CommandNode<S> node) { this.node = node; }
    }
}
