/*
 * Serialises any object to JSON text with a fresh default Gson on each call.
 */
package com.zalleria.library.utils;

import com.google.gson.Gson;

/**
 * JSON text of objects.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
