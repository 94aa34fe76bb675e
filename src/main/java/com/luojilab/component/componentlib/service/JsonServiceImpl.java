/*
 * Converts between JSON text and Java objects with Gson; every method builds its own Gson
 * instance, so the class keeps no state and calls need no order.
 */
package com.luojilab.component.componentlib.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonServiceImpl implements JsonService{
    @Override
    public <T> List<T> parseArray(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        // Passing List<classOfT> as a parameterized type lets Gson build each element as classOfT
        // instead of generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, classOfT).getType());
    }

    @Override
    public <T> T parseObject(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

    @Override
    public String toJsonString(Object value) {
        Gson gson = new Gson();
        return gson.toJson(value);
    }
}
