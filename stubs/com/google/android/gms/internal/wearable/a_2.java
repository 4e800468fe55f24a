// Stand-in: com.google.android.gms.internal.wearable.a_2 is a decompiled (minified) class holding R8 string-concat
// outlines; it is not a class of any Play services artifact. e(prefix, s) = prefix + s, d(n, prefix) = prefix + n.
package com.google.android.gms.internal.wearable;

public final class a_2 {
    public static String e(String prefix, String value) {
        return prefix + value;
    }

    public static String d(int value, String prefix) {
        return prefix + value;
    }
}
