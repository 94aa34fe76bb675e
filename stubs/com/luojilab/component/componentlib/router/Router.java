// Stands in for the luojilab component router (service registry and uri -> class lookup).
package com.luojilab.component.componentlib.router;

import com.luojilab.component.componentlib.router.ui.UIRouter;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final Router INSTANCE = new Router();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void addService(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public synchronized void removeService(Class<?> clazz) {
        services.remove(clazz);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    /** The class the registered route tables map the uri's host + path to, or null. */
    public Class getClazz(String uri) {
        return UIRouter.getInstance().getClazz(uri);
    }
}
