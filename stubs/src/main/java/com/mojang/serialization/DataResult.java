// Stand-in for Mojang's com.mojang.serialization.DataResult (a value or an error message)
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    public static <R> DataResult<R> error(java.util.function.Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public Optional<R> result() { return error == null ? Optional.ofNullable(result) : Optional.empty(); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(result)) : new DataResult<>(null, error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        return error == null ? f.apply(result) : new DataResult<>(null, error);
    }


    @Override public String toString() { return error == null ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error + "']"; }
}
