/*
 * A Gson serializer and deserializer pair for Bukkit's ConfigurationSerializable. Writing flattens
 * an object into its serialize() map tagged with its alias. Reading turns JSON back into maps and
 * rebuilds every tagged map, innermost first, through ConfigurationSerialization. The
 * package-level revive is also used by ItemStackAdapter.
 */
package com.velroro.library.serializer.json.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * Writes a {@link ConfigurationSerializable} as its serialized map with its alias under "==", and
 * reads such a map back into an object of that class.
 */
public class ConfigurationSerializableAdapter implements JsonSerializer<ConfigurationSerializable>, JsonDeserializer<ConfigurationSerializable> {

    /**
     * The TypeToken keeps the generic Map<String, Object> type, which Gson needs at runtime.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();

    @Override
    public JsonElement serialize(ConfigurationSerializable src, Type typeOfSrc, JsonSerializationContext context) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The LinkedHashMap keeps "==" first in the written object; putAll then adds the object's
        // own fields after it.
        map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(src.getClass()));
        map.putAll(src.serialize());
        return context.serialize(map, MAP_TYPE);
    }

    @Override
    public ConfigurationSerializable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The top map is revived, then rebuilt from its "==" entry, which picks the class whatever
        // typeOfT is.
        return ConfigurationSerialization.deserializeObject(revive(json.getAsJsonObject(), context));
    }

    /**
     * Reads a JSON object as a map, turning each nested map that holds "==" into its object.
     *
     * @param json    the object
     * @param context the Gson context
     * @return the map
     */
    static Map<String, Object> revive(JsonObject json, JsonDeserializationContext context) {
        // Gson reads JSON numbers here as Double, so a written amount of 5 comes back as 5.0.
        Map<String, Object> map = context.deserialize(json, MAP_TYPE);
        // Only the values are revived; the top map stays a plain map for the caller to turn into
        // an object.
        map.replaceAll((key, value) -> revive(value));
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Object revive(Object value) {
        if (value instanceof List<?> list) {
            // toList() returns an unmodifiable list.
            return list.stream().map(ConfigurationSerializableAdapter::revive).toList();
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> nested = (Map<String, Object>) map;
            // Inner values are revived before the map itself, so a nested object such as item meta
            // already exists when its parent is rebuilt.
            nested.replaceAll((key, inner) -> revive(inner));
            // Maps without "==" stay plain maps.
            return nested.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                    ? ConfigurationSerialization.deserializeObject(nested) : nested;
        }
        return value;
    }
}
