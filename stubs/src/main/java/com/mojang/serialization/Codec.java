// Stand-in for Mojang's com.mojang.serialization.Codec (encodes values to a format and parses them back)
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A value with no settings: written as an empty map, read back as a new instance. */
    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return DataResult.success(ops.createMap(Map.of())); }
            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return DataResult.success(value.get()); }
        };
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) { return self.encodeStart(ops, from.apply(input)); }
            @Override public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return self.parse(ops, input).map(to); }
        };
    }
}
