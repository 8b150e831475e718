// Stand-in for Mojang's com.mojang.serialization.MapCodec (a value stored under one field of a map)
package com.mojang.serialization;

import java.util.Map;

public class MapCodec<A> {
    private final String name;
    private final Codec<A> element;

    MapCodec(String name, Codec<A> element) {
        this.name = name;
        this.element = element;
    }

    /** As a whole codec: {name: value}. */
    public Codec<A> codec() {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return element.encodeStart(ops, input).map(v -> ops.createMap(Map.of(name, v)));
            }

            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(m -> m.containsKey(name) ? element.parse(ops, m.get(name)) : DataResult.error(() -> "No key " + name + " in " + m.keySet()));
            }
        };
    }
}
