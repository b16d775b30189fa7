package com.elvono.goldwenjiang.framwork.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a server answer {"result":[...]} into beans of the callback's type argument.
 */
class ResultRows {
    static final String NETWORK_ERROR = "网络异常";
    static final String PARSE_ERROR = "数据解析异常";

    private static final Gson GSON = new Gson();

    /**
     * The T of a callback written as new XxxCallBack<T>() {...}.
     */
    static Type rowType(Object callback) {
        for (Class<?> c = callback.getClass(); c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type row = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(row instanceof TypeVariable)) {
                    return row;
                }
            }
        }
        return Object.class;
    }

    /**
     * Throws a RuntimeException (JsonParseException, IllegalStateException...) when the body
     * is not such an answer.
     */
    static <T> List<T> parse(String body, Type rowType) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonElement rows = root.get("result");
        if (rows == null || rows.isJsonNull()) {
            return new ArrayList<T>();
        }
        List<T> list = GSON.fromJson(rows.getAsJsonArray(), TypeToken.getParameterized(List.class, rowType).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
