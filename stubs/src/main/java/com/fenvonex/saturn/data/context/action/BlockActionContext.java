// Stand-in for the framework's BlockActionContext: a block position an action acts at.
package com.fenvonex.saturn.data.context.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Holds the server level and block position an action runs at.
 */
public final class BlockActionContext extends Context {
    private final ServerLevel level;
    private final BlockPos pos;

    public BlockActionContext(ServerLevel level, BlockPos pos, FormulaContext formula) {
        super(formula);
        this.level = level;
        this.pos = pos;
    }

    public ServerLevel level() {
        return this.level;
    }

    public BlockPos pos() {
        return this.pos;
    }
}
