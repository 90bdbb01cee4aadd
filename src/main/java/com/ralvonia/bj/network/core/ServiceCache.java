/*
 * Memoizes retrofit.create per Retrofit and interface, so repeated calls return the same proxy.
 * The outer map holds its Retrofit keys weakly, so a dropped Retrofit and its proxies can be
 * collected, and the static synchronized method guards both maps.
 */
package com.ralvonia.bj.network.core;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Retrofit;

/**
 * Keeps the Retrofit implementation of each interface, one per Retrofit.
 */
public class ServiceCache {
    private static final Map<Retrofit, Map<Class<?>, Object>> CACHE = new WeakHashMap<>();

    public static synchronized <T> T loadService(Class<T> service, Retrofit retrofit) {
        Map<Class<?>, Object> services = CACHE.get(retrofit);
        if (services == null) {
            services = new HashMap<>();
            CACHE.put(retrofit, services);
        }
        Object impl = services.get(service);
        if (impl == null) {
            impl = retrofit.create(service);
            services.put(service, impl);
        }
        return service.cast(impl);
    }
}
