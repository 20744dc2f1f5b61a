/*
 * Abstract hook for making reflected members accessible, whose static initializer picks one
 * implementation by the running major Java version and stores it in a single shared static field.
 */
package com.google.gson.internal.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    private static final ReflectionAccessor instance;

    static {
        // Chosen once at class load: UnsafeReflectionAccessor from Java 9 on, otherwise
        // PreJava9ReflectionAccessor.
        ReflectionAccessor accessOverride;
        // The boundary is inclusive: version 9 itself takes the first branch.
        if (JavaVersion.getMajorJavaVersion() >= 9) {
            accessOverride = new UnsafeReflectionAccessor();
        } else {
            accessOverride = new PreJava9ReflectionAccessor();
        }
        instance = accessOverride;
    }

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
