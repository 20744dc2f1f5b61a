package com.google.android.gms.c;

import java.util.Arrays;

/**
 * Instances are equal when a matches and both arrays hold the same bytes, and hashCode agrees with
 * that.
 */
final class hg {
    final int a;
    final byte[] b;

    hg(int i, byte[] bytes) {
        this.a = i;
        this.b = bytes;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof hg)) {
            return false;
        }
        hg that = (hg) other;
        if (that.a == this.a && Arrays.equals(that.b, this.b)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // 527 is 17 * 31, so an empty array adds Arrays.hashCode to (a + 527) * 31.
        return ((this.a + 527) * 31) + Arrays.hashCode(this.b);
    }
}
