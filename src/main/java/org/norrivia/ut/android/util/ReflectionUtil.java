/*
 * Finds a public method by name and parameter types and invokes it with a null receiver. Because
 * Throwable is caught, a null result cannot tell a failure apart from a method that returned null.
 */
package org.norrivia.ut.android.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * Calls a static method by name; null when the class or method is missing or the call fails.
     */
    public static Object invoke(String className, String methodName, Object[] args, Class[] parameterTypes) {
        try {
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            return method.invoke(null, args);
        } catch (Throwable t) {
            return null;
        }
    }
}
