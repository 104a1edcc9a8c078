// Stand-in for authlib (not the real one), written from the library's calls so that it can compile and run here.
package com.mojang.authlib;

import java.util.UUID;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.properties.Property;

public class GameProfile {
    private final UUID id;
    private final String name;
    private final Multimap<String, Property> properties = LinkedHashMultimap.create();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public Multimap<String, Property> getProperties() {
        return properties;
    }
}
