// Stand-in for Mojang's com.mojang.brigadier.exceptions.SimpleCommandExceptionType (an error with a fixed message)
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() { return new CommandSyntaxException(message); }
}
