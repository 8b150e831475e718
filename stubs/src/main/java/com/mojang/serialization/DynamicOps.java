// Stand-in for Mojang's com.mojang.serialization.DynamicOps (a serialized format; the stand-in only needs string-keyed maps)
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createMap(Map<String, T> map);

    DataResult<Map<String, T>> getMap(T input);
}
