// Stand-in for Brigadier's BoolArgumentType, written from the calls of Wings That Fly's commands.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() { }
    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException { return reader.readBoolean(); }

    /** Suggests {@code true} and {@code false} when they start with what was typed. */
    @Override
    public void listSuggestions(SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String value : new String[] {"true", "false"}) {
            if (value.startsWith(typed)) {
                builder.suggest(value);
            }
        }
    }
}
