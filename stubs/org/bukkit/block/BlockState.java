// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.block;

import java.io.Serializable;

import org.bukkit.Material;

public class BlockState implements Serializable {
    private final Material type;

    /**
     * Stand-in only: block states come from BlockData.createBlockState.
     */
    public BlockState(Material type) {
        this.type = type;
    }

    /**
     * Stand-in: a state held by item meta has no block in a world to write to.
     */
    public boolean update() {
        return true;
    }
}
