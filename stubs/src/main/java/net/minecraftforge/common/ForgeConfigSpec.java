// Stand-in for Forge's ForgeConfigSpec: each value holds its default in memory (no config file is read).
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return new ConfigValue<>(defaultValue);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        /**
         * min and max are ignored in this stub, while Forge checks the stored value against this
         * range.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                                      Predicate<Object> elementValidator) {
            // elementValidator is ignored, so no element is checked, unlike in Forge.
            return new ConfigValue<>(defaultSupplier.get());
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private T value;

        ConfigValue(T defaultValue) {
            value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }
}
