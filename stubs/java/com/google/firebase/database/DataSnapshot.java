/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves: one node of the JSON that the database returned.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    public DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The children in the database's key order: integer keys first by value, then the others by
     * text.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String k = keys.next();
                children.add(new DataSnapshot(k, object.opt(k)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
            }
        }
        Collections.sort(children, (x, y) -> compareKeys(x.key, y.key));
        return children;
    }

    private static int compareKeys(String x, String y) {
        Integer ix = asInt(x), iy = asInt(y);
        if (ix != null && iy != null) return ix.compareTo(iy);
        if (ix != null) return -1;
        if (iy != null) return 1;
        return x.compareTo(y);
    }

    private static Integer asInt(String k) {
        try {
            return k.matches("-?[1-9][0-9]*|0") ? Integer.valueOf(k) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A JSON object fills the public String and boolean fields of the same names of a new instance of the class.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) {
            return value == null || value == JSONObject.NULL ? null : valueType.cast(value);
        }
        JSONObject object = (JSONObject) value;
        try {
            T result = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) continue;
                Class<?> type = field.getType();
                String name = field.getName();
                if (type == boolean.class || type == Boolean.class) field.set(result, object.getBoolean(name));
                else if (type == String.class) field.set(result, object.isNull(name) ? null : object.getString(name));
            }
            return result;
        } catch (Exception e) {
            throw new DatabaseException("Can't convert " + key + " to " + valueType.getName() + ": " + e);
        }
    }
}
