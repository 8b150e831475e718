// Stand-in for Mojang's com.mojang.serialization.MapCodec (a value stored under one field of a map)
package com.mojang.serialization;

public class MapCodec<A> {
    public Codec<A> codec() {
        return new Codec<>() {
        };
    }
}
