// Stand-in for Brigadier's Suggestions, written from the calls of Wings That Fly's FlightCommand.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;

/** Suggested completions, sorted case-insensitively, without duplicates. */
public class Suggestions {
    private final List<String> list;

    Suggestions(Collection<String> texts) {
        list = texts.stream().distinct().sorted(String.CASE_INSENSITIVE_ORDER.thenComparing(s -> s)).toList();
    }

    public List<String> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }
}
