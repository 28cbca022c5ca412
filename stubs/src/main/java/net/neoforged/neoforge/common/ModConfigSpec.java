package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Stand-in for NeoForge's ModConfigSpec (stubs/, not the real loader): values with defaults and
 * ranges, kept in memory. A value read from the config file is checked against its range and,
 * when it does not fit, corrected to its default, as NeoForge corrects a config file.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** Values by dotted path, such as {@code interface.toggle_interaction}. */
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    /** Writes the spec to its file; the stand-in keeps values in memory only. */
    public void save() {
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String... comment) {
            // Comments are dropped in this stub; NeoForge keeps them and writes them into the
            // config file.
            return this;
        }

        public Builder translation(String translationKey) {
            // The key is dropped in this stub; NeoForge keeps it to label the value on config
            // screens.
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.put(String.join(".", value.getPath()), value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private final Predicate<T> validator;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<String, T> parser, Predicate<T> validator) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.validator = validator;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            // Before any load this stub returns the default, while NeoForge throws when a value is
            // read before its config is loaded.
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }

        /** Stand-in only: reads the value as the config file gives it; returns false where it was corrected to the default. */
        public boolean load(String text) {
            try {
                T parsed = parser.apply(text.trim());
                if (validator.test(parsed)) {
                    value = parsed;
                    return true;
                }
            } catch (IllegalArgumentException ex) {
                // An unreadable value is corrected like an out-of-range one.
            }
            value = defaultValue;
            return false;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, text -> {
                if (!text.equals("true") && !text.equals("false")) {
                    throw new IllegalArgumentException(text);
                }
                return Boolean.valueOf(text);
            }, value -> true);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, Integer::valueOf, value -> value >= min && value <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, Double::valueOf, value -> value >= min && value <= max);
        }
    }
}
