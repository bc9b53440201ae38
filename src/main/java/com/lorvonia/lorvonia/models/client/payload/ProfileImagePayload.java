package com.lorvonia.lorvonia.models.client.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO for turning an image file name into a valid JSON format that the server will understand.
 */
public class ProfileImagePayload {

    private String name;

    /**
     * Constructor
     * @param name the name of the image file
     */
    public ProfileImagePayload(String name) {
        this.name = name;
    }

    /**
     * @return the image name
     */
    public String getName() {
        return name;
    }
    /**
     * @return a valid JSON object containing the image name as an object, or null if it could not be built
     */
    public JSONObject getPayload() {
        // The result nests the name one level down, as {"profile_image": {"name": <name>}}; a null
        // name is stored as a missing key by JSONObject.put, so the inner object is then empty.
        JSONObject jsonPayload = new JSONObject();
        JSONObject imageNameObject = new JSONObject();

        try {
            imageNameObject.put("name", name);
            jsonPayload.put("profile_image", imageNameObject);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonPayload = null;
        }

        return jsonPayload;
    }
}
