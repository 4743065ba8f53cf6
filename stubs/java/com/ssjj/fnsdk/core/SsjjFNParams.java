package com.ssjj.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's parameter map: text values by key, and objects through putObj.
 */
public class SsjjFNParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * The default when the key is missing; for a number default the stored text is parsed, and the
     * default stands when it is no number.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        String value = get(key);
        if (value == null) return defaultValue;
        if (defaultValue instanceof Integer) {
            try {
                return (T) Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return (T) value;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
