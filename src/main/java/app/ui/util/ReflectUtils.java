package app.ui.util;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * Reads a field of any visibility, declared in the object's class or one of its superclasses.
     * Gives null when the field does not exist or cannot be read.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
