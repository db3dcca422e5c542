/*
 * Stand-in for the maker's class of the same name. It answers every message method of a
 * @Localizable interface with the method's @DefaultString, each {i} replaced by the i-th argument.
 */
package com.e1c.g5.i18n;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    public static <T> T create(Class<T> messagesInterface) {
        if (!messagesInterface.isInterface() || !messagesInterface.isAnnotationPresent(Localizable.class)) {
            throw new IllegalArgumentException(messagesInterface + " is not a @Localizable interface");
        }
        return messagesInterface.cast(Proxy.newProxyInstance(messagesInterface.getClassLoader(),
                new Class<?>[] { messagesInterface }, (proxy, method, args) -> message(method, args)));
    }

    private static Object message(Method method, Object[] args) {
        DefaultString text = method.getAnnotation(DefaultString.class);
        if (text == null) {
            // toString, hashCode and equals of the proxy itself
            throw new UnsupportedOperationException(method + " has no @DefaultString");
        }
        String result = text.value();
        for (int i = 0; args != null && i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
