/*
 * Converts ItemStack and ConfigurationSerializable lists and arrays to and from JSON text with one
 * shared, statically built Gson. Each method passes a fixed generic Type, so Gson knows the
 * element type despite erasure and sends each element to the registered adapters. Lists and arrays
 * use separate types: JSON from serialize(List) is read with deserialize, and JSON from
 * serialize(ItemStack[]) is read with deserializeArray.
 */
package com.velroro.library.serializer.json;

import com.velroro.library.serializer.json.adapter.ConfigurationSerializableAdapter;
import com.velroro.library.serializer.json.adapter.ItemStackAdapter;
import com.velroro.library.serializer.json.adapter.ItemStackArrayAdapter;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;
import java.util.List;

import lombok.Getter;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;

public class JsonSerializer {

    @Getter
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            // numbers read back as the server's YAML loading gives them: Integer when it fits,
            // else Long, and Double for a number with a fraction
            .setObjectToNumberStrategy(reader -> {
                Number number = ToNumberPolicy.LONG_OR_DOUBLE.readNumber(reader);
                // For example, 5 comes back as Integer 5, 3000000000 stays a Long, and 2.5 stays a
                // Double.
                return number instanceof Long value && value == value.intValue() ? value.intValue() : number;
            })
            .registerTypeHierarchyAdapter(ConfigurationSerializable.class, new ConfigurationSerializableAdapter())
            .registerTypeHierarchyAdapter(ItemStack.class, new ItemStackAdapter())
            .registerTypeAdapter(ItemStack[].class, new ItemStackArrayAdapter())
            .create();

    // === TYPES ===
    private static final Type ITEM_STACK_LIST_TYPE = new TypeToken<List<ItemStack>>(){}.getType();
    private static final Type ITEM_STACK_ARRAY_TYPE = new TypeToken<ItemStack[]>(){}.getType();
    private static final Type CONFIGURABLE_LIST_TYPE = new TypeToken<List<ConfigurationSerializable>>(){}.getType();
    private static final Type CONFIGURABLE_ARRAY_TYPE = new TypeToken<ConfigurationSerializable[]>(){}.getType();

    // === ITEM STACK SERIALIZATION ===

    public String serialize(List<ItemStack> items) {
        return GSON.toJson(items, ITEM_STACK_LIST_TYPE);
    }

    public List<ItemStack> deserialize(String json) {
        return GSON.fromJson(json, ITEM_STACK_LIST_TYPE);
    }

    public String serialize(ItemStack[] items) {
        return GSON.toJson(items, ITEM_STACK_ARRAY_TYPE);
    }

    public ItemStack[] deserializeArray(String json) {
        return GSON.fromJson(json, ITEM_STACK_ARRAY_TYPE);
    }

    // === CONFIGURATION SERIALIZABLE SERIALIZATION ===

    public String serializeConfigList(List<ConfigurationSerializable> obj) {
        return GSON.toJson(obj, CONFIGURABLE_LIST_TYPE);
    }

    public List<ConfigurationSerializable> deserializeConfigList(String json) {
        return GSON.fromJson(json, CONFIGURABLE_LIST_TYPE);
    }

    public String serializeConfigArray(ConfigurationSerializable[] obj) {
        return GSON.toJson(obj, CONFIGURABLE_ARRAY_TYPE);
    }

    public ConfigurationSerializable[] deserializeConfigArray(String json) {
        return GSON.fromJson(json, CONFIGURABLE_ARRAY_TYPE);
    }

}
