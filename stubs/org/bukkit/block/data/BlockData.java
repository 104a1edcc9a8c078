// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;

public class BlockData {
    private final Material material;

    /**
     * Stand-in only: block data comes from Bukkit.createBlockData.
     */
    public BlockData(Material material) {
        this.material = material;
    }

    public BlockState createBlockState() {
        return material.name().endsWith("SHULKER_BOX") ? new ShulkerBox(material) : new BlockState(material);
    }
}
