package com.lorvonia.lorvonia.utils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.brand.Brand;
import com.lorvonia.lorvonia.models.api.user.Video;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON parsing and serialization through LoganSquare. Every method returns null when the input
 * cannot be read or written; the failure is only logged.
 *
 * The parse methods for server responses accept either the bare value or the API envelope
 * {"data": ...}, in which case only the "data" part is read.
 */
public class JsonUtil {
    private static final String TAG = LogUtil.makeLogTag(JsonUtil.class);

    private static final String KEY_DATA = "data";

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return LoganSquare.parse(json, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to parse " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Serializes a list of models. The element class is taken from the first element, so an empty
     * list gives "[]".
     */
    @SuppressWarnings("unchecked")
    public static String toJson(List<?> list) {
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return "[]";
        }
        try {
            return LoganSquare.serialize((List<Object>) list, (Class<Object>) list.get(0).getClass());
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to serialize list: " + e);
            return null;
        }
    }

    public static List<Brand> parseBrandsList(String json) {
        return parseList(json, Brand.class);
    }

    public static List<Role> parseRolesList(String json) {
        return parseList(json, Role.class);
    }

    /**
     * Reads the roles of a {"data": [...]} response.
     */
    public static ArrayList<Role> parseRolesListData(String json) {
        return parseList(json, Role.class);
    }

    public static ArrayList<Video> parseVideosList(String json) {
        return parseList(json, Video.class);
    }

    public static Video parseVideo(String json) {
        try {
            return fromJson(getData(json), Video.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to parse Video: " + e);
            return null;
        }
    }

    public static ArrayList<Applicant> parseApplicationsList(String json) {
        return parseList(json, Applicant.class);
    }

    private static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        try {
            List<T> list = LoganSquare.parseList(getData(json), clazz);
            return list == null ? null : new ArrayList<>(list);
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to parse list of " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * Returns the "data" part of an envelope object, or the input itself when it has none.
     */
    private static String getData(String json) throws JSONException {
        String trimmed = json.trim();
        if (trimmed.startsWith("{")) {
            JSONObject object = new JSONObject(trimmed);
            if (object.has(KEY_DATA) && !object.isNull(KEY_DATA)) {
                return object.get(KEY_DATA).toString();
            }
        }
        return trimmed;
    }
}
