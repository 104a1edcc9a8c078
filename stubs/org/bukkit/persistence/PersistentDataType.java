// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new Simple<>(String.class, String.class);
    PersistentDataType<Integer, Integer> INTEGER = new Simple<>(Integer.class, Integer.class);
    PersistentDataType<Long, Long> LONG = new Simple<>(Long.class, Long.class);
    PersistentDataType<Byte, Byte> BYTE = new Simple<>(Byte.class, Byte.class);
    /**
     * Keeps Boolean values as they are, where Bukkit's BOOLEAN stores them as bytes.
     */
    PersistentDataType<Byte, Boolean> BOOLEAN = new Simple<>(Byte.class, Boolean.class);

    Class<P> getPrimitiveType();

    Class<C> getComplexType();

    /**
     * Stand-in only: a type whose values are kept as they are.
     */
    record Simple<P, C>(Class<P> getPrimitiveType, Class<C> getComplexType) implements PersistentDataType<P, C> {
    }
}
