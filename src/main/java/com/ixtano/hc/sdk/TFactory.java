/*
 * Creates an object by class name through its no-argument constructor and caches it, so each name
 * yields one shared instance for the process.
 */
package com.ixtano.hc.sdk;

import com.ixtano.util.log.SOLogUtil;

import java.util.HashMap;

/**
 * 按类名反射创建并缓存实例；类不存在或无法创建时返回 null
 */
public class TFactory {
    private static final HashMap<String, Object> INSTANCES = new HashMap<>();

    public static synchronized Object getClass(String className) {
        if (INSTANCES.containsKey(className)) {
            return INSTANCES.get(className);
        }
        Object instance = null;
        try {
            instance = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            SOLogUtil.d("TFactory: " + className + " not found");
        }
        // A failed lookup is cached as null too, so later calls return null at once and never try
        // again.
        INSTANCES.put(className, instance);
        return instance;
    }
}
