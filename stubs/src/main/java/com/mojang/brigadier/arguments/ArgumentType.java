// Stand-in for Brigadier's ArgumentType, written from the calls of Wings That Fly's commands and argument types.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** Parses one command argument from the reader. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** Adds the type's own suggestions; used when the argument node has no SuggestionProvider. */
    default void listSuggestions(SuggestionsBuilder builder) { }
}
