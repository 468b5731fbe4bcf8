package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of Forge 47's ForgeConfigSpec, not Forge's code: values with a path, comment, default and range. A value
 * reads as its default once the host has loaded the spec, and fails before. Members the mod does not call have
 * plain names.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * A flat list in build order, where Forge gives a config keyed by path.
     */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The host's load of a config file that holds no values yet: every value takes its default. */
    public void load() {
        for (ConfigValue<?> value : values) value.reset();
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, comment, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T extends Comparable<T>> {
        private final String path;
        private final String comment;
        private final T defaultValue;
        private final T min;
        private final T max;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(String path, String comment, T defaultValue, T min, T max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        void reset() {
            value = defaultValue;
        }

        public List<String> getPath() {
            // A dotted path stays one element here, where Forge splits it at each dot.
            return List.of(path);
        }

        public String getComment() {
            return comment;
        }

        public T getDefault() {
            return defaultValue;
        }

        public boolean inRange(T candidate) {
            return candidate.compareTo(min) >= 0 && candidate.compareTo(max) <= 0;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max);
        }
    }
}
