// Stand-in for Brigadier's StringReader, written from the calls of Wings That Fly's commands and argument types.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command string; failed reads leave the cursor at the start of the bad token. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return canRead(1); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /** Reads the characters {@code 0-9 A-Z a-z _ - . +}; may return an empty string. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && (isNumberChar(peek()) || peek() >= 'A' && peek() <= 'Z'
                || peek() >= 'a' && peek() <= 'z' || peek() == '_' || peek() == '+')) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber("integer");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + number + "'");
        }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber("float");
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid float '" + number + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readUnquotedString();
        if (value.isEmpty()) {
            throw new CommandSyntaxException("Expected bool");
        }
        if (!value.equals("true") && !value.equals("false")) {
            cursor = start;
            throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + value + "'");
        }
        return value.equals("true");
    }

    /** Reads the characters {@code 0-9 - .}; throws "Expected KIND" if there are none. */
    private String readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) {
            skip();
        }
        if (cursor == start) {
            throw new CommandSyntaxException("Expected " + kind);
        }
        return string.substring(start, cursor);
    }

    private static boolean isNumberChar(char c) { return c >= '0' && c <= '9' || c == '-' || c == '.'; }
}
