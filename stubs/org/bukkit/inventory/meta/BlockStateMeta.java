// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

public class BlockStateMeta extends ItemMeta {
    private BlockState state;

    BlockStateMeta(BlockState state) {
        this.state = state;
    }

    /**
     * A copy: changes reach the meta only through setBlockState.
     */
    public BlockState getBlockState() {
        return copy(state);
    }

    public void setBlockState(BlockState blockState) {
        this.state = copy(blockState);
    }
}
