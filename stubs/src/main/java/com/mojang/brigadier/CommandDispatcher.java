// Stand-in for brigadier's command dispatcher: keeps the registered literal commands by name, parses a typed
// command (space-separated words) and runs the one it names.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
    }

    /** The registered command names, in registration order. */
    public java.util.List<String> names() {
        return java.util.List.copyOf(literals.keySet());
    }

    /** True when the first word of the input names a registered command. */
    public boolean knows(String input) {
        return literals.containsKey(input.trim().split(" +")[0]);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        LiteralArgumentBuilder<S> node = literals.get(words[0]);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + words[0]);
        if (words.length > 1) throw new CommandSyntaxException("Incorrect argument for command: " + words[1]);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
