package com.w58.sdk.bean;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

/**
 * Body of the legacy w58 requests. EncryptInterceptor signs toTreeMap() and sends toJson().
 */
public class BaseBean {

    /**
     * Every instance field of the bean except sign, keyed by its JSON name, valued as text
     * (null stays null).
     */
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> map = new TreeMap<>();
        for (Class<?> c = getClass(); c != BaseBean.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                SerializedName sn = field.getAnnotation(SerializedName.class);
                String key = sn != null ? sn.value() : field.getName();
                if ("sign".equals(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    map.put(key, value == null ? null : String.valueOf(value));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Nulls are written too, so the receiver sees every key that went into the sign.
     */
    public String toJson() {
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }
}
