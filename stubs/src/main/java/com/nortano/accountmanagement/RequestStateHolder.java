/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.accountmanagement;

import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/** The current request: user, client (Salesforce-embedded) mode and the request parameters of the world. */
public class RequestStateHolder {
    public static HttpServletRequest getHttpRequest() {
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    if ("getParameter".equals(method.getName())) {
                        return standin.World.request.get((String) args[0]);
                    }
                    if ("getServerName".equals(method.getName())) {
                        return "127.0.0.1";
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    public static Locale getLocale() {
        return Locale.US;
    }

    public static UserEntity getUserEntity() {
        return standin.World.user;
    }

    public static boolean isClientMode() {
        return standin.World.clientMode;
    }
}
