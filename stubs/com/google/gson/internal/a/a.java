package com.google.gson.internal.a;

import java.lang.reflect.AccessibleObject;

/**
 * Stand-in for the gson helper that b picks before Java 9: it makes the member accessible.
 */
final class a extends b {
    @Override
    public void a(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
