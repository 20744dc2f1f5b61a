package com.google.protobuf.nano;

import java.util.Arrays;

/**
 * Instances are equal when tag matches and both arrays hold the same bytes, and hashCode agrees with
 * that.
 */
final class UnknownFieldData {
    final int tag;
    final byte[] bytes;

    UnknownFieldData(int tag, byte[] bytes) {
        this.tag = tag;
        this.bytes = bytes;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UnknownFieldData)) {
            return false;
        }
        UnknownFieldData that = (UnknownFieldData) other;
        if (that.tag == this.tag && Arrays.equals(that.bytes, this.bytes)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // 527 is 17 * 31: start at 17, then fold in tag and the bytes, each times 31.
        return ((this.tag + 527) * 31) + Arrays.hashCode(this.bytes);
    }
}
