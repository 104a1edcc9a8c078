/*
 * Serializes items through ConfigurationSerializableAdapter. Deserializes them by reviving nested
 * tagged maps and passing the result to ItemStack.deserialize.
 */
package com.velroro.library.serializer.json.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.bukkit.inventory.ItemStack;

/**
 * Writes an item as the map the server serializes it to (type, amount and meta), with its alias
 * and the meta's under "==", and reads it back.
 */
public class ItemStackAdapter implements JsonSerializer<ItemStack>, JsonDeserializer<ItemStack> {

    @Override
    public JsonElement serialize(ItemStack src, Type typeOfSrc, JsonSerializationContext context) {
        // A new adapter per call is enough because the adapter keeps no state.
        return new ConfigurationSerializableAdapter().serialize(src, typeOfSrc, context);
    }

    @Override
    public ItemStack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Calling ItemStack.deserialize directly always yields an ItemStack, whatever alias the
        // map holds.
        return ItemStack.deserialize(ConfigurationSerializableAdapter.revive(json.getAsJsonObject(), context));
    }
}
