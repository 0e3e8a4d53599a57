/*
 * Reads a public static field from the app's generated BuildConfig class by reflection, found
 * through the runtime package name.
 */
package com.soltelor.milemex.activitytransition;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class BuildConfigUtils {
    /**
     * it is used to get values defined in BuildConfig class
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        Object value = null;
        try {
            // The class name is the context's package name plus ".BuildConfig".
            Class<?> cl = Class.forName(context.getPackageName() +".BuildConfig");
            Field field = cl.getField(fieldName);
            // The null target works only for static fields. getField finds public fields only.
            value = field.get(null);
        } catch (ClassNotFoundException e) {
            Log.e(BuildConfigUtils.class.getSimpleName(),e.toString());
        } catch (NoSuchFieldException e) {
            Log.e(BuildConfigUtils.class.getSimpleName(),e.toString());
        } catch (IllegalAccessException e) {
            Log.e(BuildConfigUtils.class.getSimpleName(),e.toString());
        }
        // Stays null if the class or field is missing or can't be accessed; each of these cases is
        // logged.
        return value;
    }
}
