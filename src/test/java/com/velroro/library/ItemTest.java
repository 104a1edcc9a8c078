/*
 * Checks the item helpers by building real ItemStacks and reading them back. It covers
 * ItemBuilder's meta, lore, enchantments, flags and persistent data; SkullBuilder's texture
 * encoding and extraction; ShulkerUtils' contents handling; and round trips through the base64,
 * bytes and json serializers.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velroro.library.item.ItemBuilder;
import com.velroro.library.item.SkullBuilder;
import com.velroro.library.serializer.ExoSerializer;
import com.velroro.library.util.ShulkerUtils;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.profile.PlayerTextures;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class ItemTest {

    private static ItemStack named(Material material, String name) {
        // The empty lore line and the enchantment give the serializer round trips more than a bare
        // item to preserve.
        return new ItemBuilder(material).name(name).lore("&7one", "").enchant(Enchantment.SHARPNESS, 3, false).build();
    }

    @Test
    void itemBuilderSetsEveryPart() {
        ItemStack item = new ItemBuilder(Material.DIAMOND_SWORD)
                .name("&cBlade").lore("&7sharp").amount(2)
                .enchantments(Map.of(Enchantment.UNBREAKING, 3), false).enchant(Enchantment.SHARPNESS, 10, true)
                .flag(ItemFlag.HIDE_ENCHANTS).purify().unbreakable(true).customModelData(42)
                .pdc("kind", PersistentDataType.STRING, "blade").pdc("level", PersistentDataType.INTEGER, 9)
                .pdc("owned", PersistentDataType.BOOLEAN, true)
                .build();

        ItemMeta meta = item.getItemMeta();
        assertEquals(2, item.getAmount());
        // Ampersand colour codes are translated to section signs in both name and lore.
        assertEquals("§cBlade", meta.getDisplayName());
        assertEquals(List.of("§7sharp"), meta.getLore());
        // Enchantments from the map and from enchant() end up together, and SHARPNESS keeps level
        // 10 as given.
        assertEquals(Map.of(Enchantment.UNBREAKING, 3, Enchantment.SHARPNESS, 10), meta.getEnchants());
        // Only HIDE_ENCHANTS was added by flag(), so HIDE_ATTRIBUTES and the empty modifier map
        // must come from the builder's other calls.
        assertTrue(meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS) && meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES));
        assertTrue(meta.getAttributeModifiers().isEmpty());
        assertTrue(meta.isUnbreakable());
        assertEquals(42, meta.getCustomModelData());
        PersistentDataContainer data = meta.getPersistentDataContainer();
        // Persistent data keys are namespaced to the test plugin and use the name given to pdc().
        assertEquals("blade", data.get(new NamespacedKey(TestPlugin.PLUGIN, "kind"), PersistentDataType.STRING));
        assertEquals(9, data.get(new NamespacedKey(TestPlugin.PLUGIN, "level"), PersistentDataType.INTEGER));
        assertEquals(true, data.get(new NamespacedKey(TestPlugin.PLUGIN, "owned"), PersistentDataType.BOOLEAN));

        // allFlags() is expected to leave exactly nine flags on the item.
        assertEquals(9, new ItemBuilder(Material.STONE).allFlags().build().getItemMeta().getItemFlags().size());
        ItemStack base = new ItemStack(Material.PAPER);
        new ItemBuilder(base).name("changed").build();
        // Building from an existing stack leaves that stack without meta, so the builder does not
        // write back into it.
        assertFalse(base.hasItemMeta());
    }

    @Test
    void skullsTakeOwnersAndTextures() throws Exception {
        String encoded = SkullBuilder.encodeTextureId("abc123");
        // A texture encoded with encodeTextureId comes back from extractTexture as the same id.
        assertEquals("abc123", SkullBuilder.extractTexture(new SkullBuilder().texture(encoded).name("&eHead").build()));
        // A texture string that does not decode gives null rather than an exception, and so does
        // an item that is not a skull.
        assertNull(SkullBuilder.extractTexture(new SkullBuilder().texture("not base64").build()));
        assertNull(SkullBuilder.extractTexture(new ItemStack(Material.STONE)));

        Player player = TestPlugin.join();
        PlayerTextures textures = player.getPlayerProfile().getTextures();
        textures.setSkin(new URL("https://textures.minecraft.net/texture/skin42"));
        player.getPlayerProfile().setTextures(textures);
        // Owning the skull by player name carries that player's skin, and extractTexture returns
        // the last path segment of the skin URL, "skin42".
        assertEquals("skin42", SkullBuilder.extractTexture(new SkullBuilder().owner(player.getName()).build()));
        assertEquals(SkullBuilder.encodeTextureId("skin42"), SkullBuilder.encodeTextureIdFromPlayer(player));
        // the profile service gives plain http skin URLs
        Player http = TestPlugin.join();
        PlayerTextures httpTextures = http.getPlayerProfile().getTextures();
        httpTextures.setSkin(new URL("http://textures.minecraft.net/texture/skin43"));
        http.getPlayerProfile().setTextures(httpTextures);
        // The same id is extracted from an http skin URL as from an https one.
        assertEquals("skin43", SkullBuilder.extractTexture(new SkullBuilder().owner(http).build()));
        // A freshly joined player with no skin set gives the encoding of "MHF_Question".
        assertEquals(SkullBuilder.encodeTextureId("MHF_Question"), SkullBuilder.encodeTextureIdFromPlayer(TestPlugin.join()));
    }

    @Test
    void shulkerBoxesHoldContents() {
        ItemStack box = ShulkerUtils.createEmpty(Material.SHULKER_BOX);
        assertTrue(ShulkerUtils.isShulker(box));
        assertTrue(ShulkerUtils.isEmpty(box));
        // createEmpty accepts only shulker box materials, coloured ones included, and rejects
        // CHEST.
        assertThrows(IllegalArgumentException.class, () -> ShulkerUtils.createEmpty(Material.CHEST));

        ItemStack filled = ShulkerUtils.setContents(box, new ItemStack[]{new ItemStack(Material.DIRT, 64), null, new ItemStack(Material.STONE, 10)});
        // setContents returns a new stack and leaves the original box empty.
        assertTrue(ShulkerUtils.isEmpty(box));
        assertEquals(2, ShulkerUtils.countNonEmpty(filled));
        // The null slot is skipped, so two stacks count as non-empty, holding 64 + 10 = 74 items.
        assertEquals(74, ShulkerUtils.totalItemCount(filled));
        // Three given slots come back padded to the box's 27, keeping their positions. An item
        // that is not a shulker gives an empty array.
        assertEquals(27, ShulkerUtils.getContents(filled).length);
        assertEquals(Material.STONE, ShulkerUtils.getContents(filled)[2].getType());
        assertEquals(0, ShulkerUtils.getContents(new ItemStack(Material.STONE)).length);
        assertEquals(Material.RED_SHULKER_BOX, ShulkerUtils.createEmpty(Material.RED_SHULKER_BOX).getType());
    }

    @Test
    void serializersRoundTripItems() throws Exception {
        List<ItemStack> items = List.of(named(Material.DIAMOND, "&bGem"), named(Material.STONE, "&7Rock"));

        assertEquals(items, ExoSerializer.base64().deserialize(ExoSerializer.base64().serialize(items)));
        assertEquals(items, ExoSerializer.bytes().deserialize(ExoSerializer.bytes().serialize(items)));
        assertEquals(List.of(), ExoSerializer.bytes().deserialize(ExoSerializer.bytes().serialize(List.of())));
        assertEquals(items, ExoSerializer.json().deserialize(ExoSerializer.json().serialize(items)));

        ItemStack[] slots = {items.get(0), null, items.get(1)};
        // The null middle slot survives the round trip, so positions are kept.
        assertArrayEquals(slots, ExoSerializer.json().deserializeArray(ExoSerializer.json().serialize(slots)));

        List<ConfigurationSerializable> objects = List.of(new Vector(0.5, 64, -2.25), items.get(0), items.get(1));
        // Lists of ConfigurationSerializable can mix types, here a Vector and two items, and come
        // back equal and in order.
        assertEquals(objects, ExoSerializer.json().deserializeConfigList(ExoSerializer.json().serializeConfigList(objects)));
        ConfigurationSerializable[] array = objects.toArray(new ConfigurationSerializable[0]);
        assertArrayEquals(array, ExoSerializer.json().deserializeConfigArray(ExoSerializer.json().serializeConfigArray(array)));
    }
}
