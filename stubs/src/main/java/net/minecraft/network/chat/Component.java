// Stand-in for Minecraft's net.minecraft.network.chat.Component (chat text: literal or translated, with style and siblings)
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import java.util.List;

public interface Component extends Message {
    /** The plain text, translated and with siblings appended. */
    @Override String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** Component <-> JSON text ({"text":..} or {"translate":..,"with":[..]}, "color", "extra"). */
    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component c) { return toTree(c).toString(); }

        public static MutableComponent fromJson(String json) { return fromTree(JsonParser.parseString(json)); }

        private static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            MutableComponent m = (MutableComponent) c;
            if (m.key == null) o.addProperty("text", m.text);
            else {
                o.addProperty("translate", m.key);
                if (m.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args) with.add(a instanceof Component ac ? toTree(ac) : new com.google.gson.JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            }
            if (m.getStyle().color() != null) o.addProperty("color", m.getStyle().color().name().toLowerCase());
            if (!m.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : m.getSiblings()) extra.add(toTree(s));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromTree(JsonElement e) {
            // A JSON array reaches getAsString, which Gson accepts only for a one-element array;
            // the game turns an array into one component, its later entries appended as siblings.
            if (!e.isJsonObject()) return Component.m_237113_(e.getAsString());
            JsonObject o = e.getAsJsonObject();
            MutableComponent m;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = fromTree(with.get(i));
                m = Component.translatable(o.get("translate").getAsString(), args);
            } else m = Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            // Only named formatting colours parse; a hex colour such as #FF0000, which the game
            // accepts, makes valueOf throw IllegalArgumentException.
            if (o.has("color")) m.withStyle(net.minecraft.ChatFormatting.valueOf(o.get("color").getAsString().toUpperCase()));
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) m.append(fromTree(x));
            return m;
        }
    }
}
