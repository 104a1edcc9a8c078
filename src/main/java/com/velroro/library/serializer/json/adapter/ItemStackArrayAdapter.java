/*
 * Converts item arrays to JSON arrays and back one element at a time. Each element goes to
 * whatever adapter the Gson context has for ItemStack, so the array's length and slot positions
 * are preserved.
 */
package com.velroro.library.serializer.json.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.bukkit.inventory.ItemStack;

/**
 * Writes an item array element by element; an empty slot is written as null and read back as an
 * empty slot at the same index.
 */
public class ItemStackArrayAdapter implements JsonSerializer<ItemStack[]>, JsonDeserializer<ItemStack[]> {

    @Override
    public JsonElement serialize(ItemStack[] src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (ItemStack item : src) {
            // Passing ItemStack.class selects the ItemStack adapter; a null slot becomes JSON
            // null.
            array.add(context.serialize(item, ItemStack.class));
        }
        return array;
    }

    @Override
    public ItemStack[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonArray array = json.getAsJsonArray();
        // The array is sized from the JSON, so [item, null, item] gives three slots with index 1
        // null.
        ItemStack[] items = new ItemStack[array.size()];
        for (int i = 0; i < items.length; i++) {
            // A JSON null deserializes to null.
            items[i] = context.deserialize(array.get(i), ItemStack.class);
        }
        return items;
    }
}
