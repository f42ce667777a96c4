// Stand-in for the ad/config framework's object helper (com.talrevo.base.ybuts): emptiness check.
package com.talrevo.base.ybuts;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isEmpty(Object obj) {
        return obj == null || obj instanceof CharSequence && ((CharSequence) obj).length() == 0;
    }
}
