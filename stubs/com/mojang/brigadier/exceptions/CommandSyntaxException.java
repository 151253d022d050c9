/* Stand-in for Mojang Brigadier (stubs/): a small working command parser with only the members Redstone Debugger calls. */
package com.mojang.brigadier.exceptions;

/** A command that does not parse, with the place it stopped, as the game shows it. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }
    public int getCursor() { return cursor; }

    /**
     * Null input or a negative cursor throws here; Brigadier then returns the bare message.
     */
    @Override public String getMessage() {
        String before = input.substring(Math.max(0, cursor - 10), Math.min(cursor, input.length()));
        return super.getMessage() + " at position " + cursor + ": " + (cursor > 10 ? "..." : "") + before + "<--[HERE]";
    }
}
