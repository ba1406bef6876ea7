// Stand-in for Firebase data services (not served here): shared helper that finds files under the stubs.data folder, reads JSON, maps values to beans.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubData {
    static final Gson GSON = new Gson();

    private StubData() {
    }

    // The file at this path under the folder named by the system property stubs.data; null when it is unset (empty backend).
    public static File file(String path) {
        String root = System.getProperty("stubs.data");
        return root == null ? null : new File(root, path);
    }

    // The JSON in that file as plain values (Map, List, String, Long, Double, Boolean, null); null when there is no such file.
    public static Object readJson(String path) throws IOException {
        File f = file(path);
        if (f == null || !f.isFile()) return null;
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            return plain(JsonParser.parseReader(r));
        }
    }

    static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) map.put(en.getKey(), plain(en.getValue()));
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement c : e.getAsJsonArray()) list.add(plain(c));
            return list;
        }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        try {
            return Long.parseLong(p.getAsString());
        } catch (NumberFormatException x) {
            return p.getAsDouble();
        }
    }

    // As Firebase maps data to a class: a map's keys go to the bean's setters (setX for key x) or else its public fields.
    @SuppressWarnings("unchecked")
    public static <T> T toBean(Object value, Class<T> type) {
        if (value == null) return null;
        if (!(value instanceof Map) || Map.class.isAssignableFrom(type)) return GSON.fromJson(GSON.toJsonTree(value), type);
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                String key = e.getKey();
                if (e.getValue() == null || key.isEmpty()) continue;
                Method setter = null;
                // Annotations such as @PropertyName and @Exclude are not read here, unlike
                // Firestore's mapping.
                for (Method m : type.getMethods()) {
                    if (m.getParameterTypes().length == 1 && m.getName().equals("set" + Character.toUpperCase(key.charAt(0)) + key.substring(1))) setter = m;
                }
                if (setter != null) {
                    setter.invoke(bean, (Object) GSON.fromJson(GSON.toJsonTree(e.getValue()), setter.getGenericParameterTypes()[0]));
                } else {
                    // A key with no setter or public field is dropped silently; Firestore logs a
                    // warning for it.
                    Field f = findField(type, key);
                    if (f != null) f.set(bean, GSON.fromJson(GSON.toJsonTree(e.getValue()), f.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException x) {
            throw new RuntimeException("Could not map to " + type.getName(), x);
        }
    }

    private static Field findField(Class<?> type, String name) {
        try {
            return type.getField(name);
        } catch (NoSuchFieldException x) {
            return null;
        }
    }
}
