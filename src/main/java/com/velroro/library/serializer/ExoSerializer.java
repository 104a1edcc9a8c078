/*
 * Hands out a new Base64, byte-array or JSON item serializer on every call; none of the three
 * factory methods caches or shares an instance.
 */
package com.velroro.library.serializer;

import com.velroro.library.serializer.base.Base64Serializer;
import com.velroro.library.serializer.byt.ByteSerializer;
import com.velroro.library.serializer.json.JsonSerializer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class ExoSerializer {

    @NotNull
    @Contract(value = " -> new", pure = true)
    public static Base64Serializer base64() {
        return new Base64Serializer();
    }

    @NotNull
    @Contract(value = " -> new", pure = true)
    public static ByteSerializer bytes() {
        return new ByteSerializer();
    }

    @NotNull
    @Contract(value = " -> new", pure = true)
    public static JsonSerializer json() {
        // A new JsonSerializer is cheap, since all instances share one static Gson.
        return new JsonSerializer();
    }

}
