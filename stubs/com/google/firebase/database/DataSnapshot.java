// Stand-in for Firebase's DataSnapshot: the value of one node of the stand-in database.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A new valueType whose fields take the values of this node's children of the same name. */
    public <T> T getValue(Class<T> valueType) {
        Map<?, ?> children = (Map<?, ?>) value;
        try {
            T result = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                if (children.containsKey(field.getName())) {
                    field.setAccessible(true);
                    field.set(result, children.get(field.getName()));
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + valueType.getName(), e);
        }
    }
}
