/*
 * Turns a whole list of ItemStacks into one Base64 string and back by writing the list as a single
 * object through Bukkit's object streams, which can write Bukkit types such as ItemStack.
 * deserialize expects this single-list layout, not the count-prefixed layout that ByteSerializer
 * writes.
 */
package com.velroro.library.serializer.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class Base64Serializer {

    public String serialize(List<ItemStack> items) throws IOException {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             ObjectOutputStream objectOutputStream = new BukkitObjectOutputStream(outputStream)) {
            objectOutputStream.writeObject(items);
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        }
    }

    @SuppressWarnings("unchecked")
    public List<ItemStack> deserialize(String serializedItems) throws IOException, ClassNotFoundException {
        // decode throws IllegalArgumentException on text that is not valid Base64, before any
        // stream is opened.
        byte[] data = Base64.getDecoder().decode(serializedItems);
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
             ObjectInputStream objectInputStream = new BukkitObjectInputStream(inputStream)) {
            // The cast is unchecked, so the element types are not verified here; a list holding
            // other objects only fails later, when an element is used as an ItemStack.
            return (List<ItemStack>) objectInputStream.readObject();
        }
    }
}
