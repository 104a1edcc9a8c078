/*
 * Writes ItemStacks to a raw byte array as an int count followed by each stack as its own object,
 * and reads them back in the same order. deserialize must be given bytes from this serialize,
 * since the layout differs from the single list object that Base64Serializer writes.
 */
package com.velroro.library.serializer.byt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.jetbrains.annotations.NotNull;

public class ByteSerializer {

    public byte[] serialize(@NotNull List<ItemStack> items) throws IOException {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             ObjectOutputStream objectOutputStream = new BukkitObjectOutputStream(outputStream)) {
            // The leading count tells deserialize how many objects to read; an empty list produces
            // just the count 0.
            objectOutputStream.writeInt(items.size());
            for (ItemStack itemStack : items) {
                objectOutputStream.writeObject(itemStack);
            }
            // ObjectOutputStream buffers its writes, so flush pushes them into outputStream before
            // toByteArray copies it; without it, the tail of the data could be missing.
            objectOutputStream.flush();
            return outputStream.toByteArray();
        }
    }

    public List<ItemStack> deserialize(byte[] serializedItems) throws IOException, ClassNotFoundException {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(serializedItems);
             ObjectInputStream objectInputStream = new BukkitObjectInputStream(inputStream)) {
            // If the count is larger than the number of objects present, readObject throws at the
            // end of the data.
            int size = objectInputStream.readInt();
            List<ItemStack> items = new ArrayList<>();
            for (int counter = 0; counter < size; counter++) {
                items.add((ItemStack) objectInputStream.readObject());
            }
            return items;
        }
    }

}
