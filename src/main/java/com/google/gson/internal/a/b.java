package com.google.gson.internal.a;

import java.lang.reflect.AccessibleObject;

public abstract class b {
    private static final b a;

    static {
        // Chosen once at class load: c when d.a.a() returns 9 or more, otherwise a.
        b accessOverride;
        if (com.google.gson.d.a.a() >= 9) {
            accessOverride = new c();
        } else {
            accessOverride = new a();
        }
        a = accessOverride;
    }

    public abstract void a(AccessibleObject accessibleObject);
}
