package com.quaririo.support;

import java.lang.reflect.Field;

/**
 * Debug text of an object: its class and each declared field with its value.
 */
public class Dumps {

    public static StringBuilder dump(Object object) {
        StringBuilder out = new StringBuilder(String.valueOf(object));
        if (object == null) return out;
        for (Field field : object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                out.append('\n').append(field.getName()).append(" = ").append(field.get(object));
            } catch (IllegalAccessException e) {
                out.append('\n').append(field.getName()).append(" = ?");
            }
        }
        return out;
    }
}
