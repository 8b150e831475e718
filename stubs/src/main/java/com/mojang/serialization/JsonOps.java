// Stand-in for Mojang's com.mojang.serialization.JsonOps (JSON through gson)
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }

    @Override public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (!input.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + input);
        Map<String, JsonElement> out = new LinkedHashMap<>();
        input.getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue()));
        return DataResult.success(out);
    }
}
