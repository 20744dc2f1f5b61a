package com.google.gson.internal.a;

import java.lang.reflect.AccessibleObject;

/**
 * Stand-in for the gson helper that b picks from Java 9 on: it makes the member accessible where
 * the module rules allow it, without throwing where they don't.
 */
final class c extends b {
    @Override
    public void a(AccessibleObject accessibleObject) {
        accessibleObject.trySetAccessible();
    }
}
