/*
 * Stand-in for the shadowsocks core library (not served): the reflected
 * InetAddress.parseNumericAddress that Subnet parsing uses below API 29.
 */
package com.github.shadowsocks.utils;

import java.lang.reflect.Method;
import java.net.InetAddress;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class UtilsKt {
    public static final Lazy<Method> parseNumericAddress$delegate = LazyKt.lazy(() -> {
        try {
            Method method = InetAddress.class.getDeclaredMethod("parseNumericAddress", String.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    });

    private UtilsKt() {
    }
}
