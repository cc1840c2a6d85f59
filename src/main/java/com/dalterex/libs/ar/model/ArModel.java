/*
 * Works by reflection over getClass().getFields(), so each subclass's public fields, inherited
 * ones included, need no per-field code; cloneFrom and clear share copy, and readJson is
 * package-private for subclasses here.
 */
package com.dalterex.libs.ar.model;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies, resets and (de)serializes the public non-transient fields of an AR result; the JSON keys are the field names.
 */
public abstract class ArModel {

    public void cloneFrom(ArModel other) {
        copy(other, this);
    }

    public void clear() {
        try {
            // Copies from a fresh instance, so each field returns to its initializer value, e.g.
            // CarInfoData.status back to -1; a subclass without a usable no-argument constructor
            // makes this throw IllegalStateException.
            copy(getClass().newInstance(), this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        for (Field f : getClass().getFields()) {
            Object v = f.get(this);
            // NaN floats are skipped because JSONObject.put throws on a NaN number; such a field
            // is absent from the output.
            if (plain(f) && !(v instanceof Float && ((Float) v).isNaN())) {
                json.put(f.getName(), v);
            }
        }
        return json;
    }

    void readJson(JSONObject json) throws Exception {
        for (Field f : getClass().getFields()) {
            if (plain(f) && json.has(f.getName())) {
                Object v = json.get(f.getName());
                // JSON numbers may come back as Integer, Long or Double, so primitive fields are
                // narrowed through Number; a boolean field falls to f.set, which unboxes the
                // Boolean.
                if (f.getType() == float.class) {
                    f.setFloat(this, ((Number) v).floatValue());
                } else if (f.getType() == int.class) {
                    f.setInt(this, ((Number) v).intValue());
                } else if (f.getType() == long.class) {
                    f.setLong(this, ((Number) v).longValue());
                } else {
                    f.set(this, v);
                }
            }
        }
    }

    private static boolean plain(Field f) {
        return (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0;
    }

    /**
     * from must be an instance of to's class, since each of to's fields is read from it.
     */
    private static void copy(Object from, Object to) {
        try {
            for (Field f : to.getClass().getFields()) {
                if (plain(f)) {
                    f.set(to, f.get(from));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
