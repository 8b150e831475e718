// Stand-in for Mojang's com.mojang.serialization.Codec (the stand-in generates no terrain, so a codec only stands in its registry)
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
        };
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>() {
        };
    }
}
