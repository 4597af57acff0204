// Stand-in for Forge: a config spec built from sections and typed values, checked against a TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    // Fixes the config in place (defaults for missing, wrong-typed or out-of-range values, every
    // comment), then serves values from it. Returns whether anything changed, so the file is saved.
    @Override
    public boolean accept(CommentedConfig config) {
        boolean changed = false;
        // Keys in the file that no value defines are left in place here, whereas Forge's
        // correction removes them.
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(config.get(value.path))) {
                config.set(value.path, value.defaultValue);
                changed = true;
            }
            if (!Objects.equals(config.getComment(value.path), value.comment)) {
                config.setComment(value.path, value.comment);
                changed = true;
            }
        }
        this.config = config;
        return changed;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return Pair.of(result, spec);
        }

        /**
         * A comment set just before push goes to the next define in this stub, because only add
         * clears it; Forge attaches such a comment to the section instead.
         */
        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(next(key), comment, defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(next(key), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(next(key), comment, defaultValue, min, max));
        }

        private List<String> next(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null; // a comment belongs to the one define that follows it
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private ForgeConfigSpec spec;

        private ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> validator,
                Function<Object, T> converter) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.converter = converter;
        }

        // Reads the loaded config on every call, so a reload is seen at once.
        public T get() {
            CommentedConfig loaded = spec == null ? null : spec.config;
            if (loaded == null) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            }
            return converter.apply(loaded.get(path));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        // TOML integers arrive as Integer or Long; the range check also keeps them within int.
        private IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue,
                    raw -> (raw instanceof Integer || raw instanceof Long)
                            && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max,
                    raw -> ((Number) raw).intValue());
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        // Any number is accepted, so "armWidth = 0" in the file reads as 0.0.
        private DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue,
                    raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }
}
