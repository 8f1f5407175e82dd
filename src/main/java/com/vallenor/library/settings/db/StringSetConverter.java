package com.vallenor.library.settings.db;

import androidx.room.TypeConverter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stores a set of ids in one TEXT column as a comma-separated list, e.g. {"12", "40"} as "12,40".
 * The ids themselves must not contain commas. An empty (or null) set is stored as "", so the NOT
 * NULL columns always get a value; reading drops empty entries and keeps the stored order.
 * SettingsUtils.migrateSettingToDb writes the same form when it fills the tables directly.
 */
public final class StringSetConverter {
    private static final String SEPARATOR = ",";

    private StringSetConverter() {
    }

    @TypeConverter
    public static String fromStringSet(Set<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value == null || value.isEmpty()) continue;
            if (sb.length() > 0) sb.append(SEPARATOR);
            sb.append(value);
        }
        return sb.toString();
    }

    @TypeConverter
    public static Set<String> toStringSet(String value) {
        final Set<String> result = new LinkedHashSet<>();
        if (value != null) {
            for (String item : value.split(SEPARATOR)) {
                if (!item.isEmpty()) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
