// Stand-in for Brigadier's ParsedCommandNode: a matched node and the text it matched.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public final class ParsedCommandNode<S> {

    public ParsedCommandNode(CommandNode<S> node, StringRange range) {
    }

}
