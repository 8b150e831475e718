// Stand-in for Mojang's com.mojang.brigadier.CommandDispatcher (the command tree: register, parse and run)
package com.mojang.brigadier;

import com.mojang.brigadier.builders.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the input along the tree (trying literals, then arguments, backtracking) and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandSyntaxException[] argError = new CommandSyntaxException[1];
        Command<S> command = find(root, new StringReader(input), source, args, argError);
        if (command == null) {
            if (argError[0] != null) throw argError[0];
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, input, args));
    }

    private Command<S> find(CommandNode<S> node, StringReader r, S source, Map<String, Object> args, CommandSyntaxException[] argError) {
        if (!r.canRead()) return node.getCommand();
        if (node != root) {
            if (r.peek() != ' ') return null;
            r.skip();
        }
        int start = r.getCursor();
        // Unlike Brigadier, which tries only the literal child named by the next word when there
        // is one and otherwise the argument children, this stub falls back to the other children,
        // arguments included, whenever a branch fails.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            r.setCursor(start);
            Object value;
            try {
                value = child.parse(r);
            } catch (CommandSyntaxException e) {
                argError[0] = e;
                continue;
            }
            if (value == null || r.canRead() && r.peek() != ' ') continue;
            Map<String, Object> sub = new HashMap<>(args);
            if (child instanceof ArgumentCommandNode) sub.put(child.getName(), value);
            Command<S> found = find(child, r, source, sub, argError);
            if (found != null) {
                args.putAll(sub);
                return found;
            }
        }
        return null;
    }
}
