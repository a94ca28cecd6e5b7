package com.talviren.ttzc.image;

import com.google.gson.Gson;

/**
 * Gson-backed parsing of the feed responses. Untyped JSON objects become Gson maps, whose
 * toString() is "{key=value, ...}".
 */
public class JsonParser {
    private static final Gson gson = new Gson();

    /**
     * Malformed JSON or a type mismatch throws Gson's JsonSyntaxException to the caller.
     */
    public static <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
