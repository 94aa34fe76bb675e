// Stands in for the luojilab component router (its JSON service interface).
package com.luojilab.component.componentlib.service;

import java.util.List;

public interface JsonService {
    <T> List<T> parseArray(String json, Class<T> classOfT);

    <T> T parseObject(String json, Class<T> classOfT);

    String toJsonString(Object value);
}
