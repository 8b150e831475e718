// Stand-in for Minecraft's OptionInstance (one setting); a change prints one line of the given kind.
package net.minecraft.client;

import java.util.Objects;
import standin.Log;

public class OptionInstance<T> {
    private final String caption;
    private final String kind;
    private T value;

    public OptionInstance(String caption, String kind, T value) {
        this.caption = caption;
        this.kind = kind;
        this.value = value;
    }

    public T m_231551_() {
        return value;
    }

    public void m_231514_(T value) {
        if (!Objects.equals(this.value, value)) Log.line(kind, caption + " set to " + value);
        this.value = value;
    }
}
