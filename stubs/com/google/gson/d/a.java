package com.google.gson.d;

/**
 * Stand-in for gson's Java version helper: a() is the major version of the running Java, read
 * from "java.version" ("1.8.0_392" gives 8, "17.0.15" gives 17).
 */
public final class a {
    private a() {
    }

    public static int a() {
        String[] parts = System.getProperty("java.version").split("[._-]");
        int major = Integer.parseInt(parts[0]);
        return major == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : major;
    }
}
