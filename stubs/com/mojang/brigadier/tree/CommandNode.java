/* Stand-in for Mojang Brigadier (stubs/): a small working command parser with only the members Redstone Debugger calls. */
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

/** A literal word (type null) or an argument, with what runs there and what may follow. */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /**
     * Brigadier makes CommandNode abstract, with literal and argument subclasses; here one
     * concrete class stands for both.
     */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public ArgumentType<?> getType() { return type; }
    public Command<S> getCommand() { return command; }
    public Map<String, CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child, merging it into one of the same name. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
    }
}
