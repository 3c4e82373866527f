package com.dalribex.template.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalribex.template.bean.GetCityCarInfoParBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import commonlibrary.application.BaseApplication;

/**
 * The park areas of the current city, kept as the JSON of the last park reply so the map can
 * draw them again. The reply is either the city's car and park info (areas under
 * "parkLocations") or the park list (areas under "data"); "" means no areas.
 */
public class CityParkCache {

    private static final String FILE = "city_park_cache";
    private static final String KEY_JSON = "json";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void save(String json) {
        // commit writes to disk before returning and blocks the caller until then.
        prefs().edit().putString(KEY_JSON, json).commit();
    }

    /** The cached areas; empty when nothing is cached. */
    public static List<GetCityCarInfoParBean.ParkLocationsEntity> getParkLocations() {
        String json = prefs().getString(KEY_JSON, "");
        if (json.length() == 0) {
            return new ArrayList<GetCityCarInfoParBean.ParkLocationsEntity>();
        }
        // The saved text must be well-formed JSON; malformed text makes the parser throw
        // JsonSyntaxException.
        JsonElement root = new JsonParser().parse(json);
        JsonElement areas = null;
        if (root.isJsonObject()) {
            JsonObject reply = root.getAsJsonObject();
            // A reply with "parkLocations" is read as the city info reply even when it also has
            // "data". A missing key gives null, and a JSON null value is not an array; both lead
            // to an empty list below.
            areas = reply.has("parkLocations") ? reply.get("parkLocations") : reply.get("data");
        }
        if (areas == null || !areas.isJsonArray()) {
            return new ArrayList<GetCityCarInfoParBean.ParkLocationsEntity>();
        }
        // The TypeToken keeps the element type at runtime, so Gson builds ParkLocationsEntity
        // objects rather than maps.
        return new Gson().fromJson(areas,
                new TypeToken<List<GetCityCarInfoParBean.ParkLocationsEntity>>() {
                }.getType());
    }
}
