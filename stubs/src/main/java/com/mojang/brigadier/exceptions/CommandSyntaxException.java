// Stand-in for Mojang's com.mojang.brigadier.exceptions.CommandSyntaxException (a command that could not be parsed or run)
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
        this.message = message;
    }

    /** Stand-in convenience: a plain-text message. */
    public CommandSyntaxException(String message) {
        this(() -> message);
    }
}
