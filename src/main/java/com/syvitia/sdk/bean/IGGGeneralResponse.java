/*
 * Parses the gateway's JSON envelope into an error code and message, plus the data object as JSON
 * text. generator needs an "error" object with an integer "code" and throws JSONException without
 * one. A missing message becomes empty and a missing data object becomes "{}", so getData always
 * parses as a JSON object.
 */
package com.syvitia.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The API gateway's answer: {"error": {"code": 0, "message": ""}, "data": {...}}. Code 0 is
 * success.
 */
public class IGGGeneralResponse {

    public static class Error {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Error error;
    private final String data;

    private IGGGeneralResponse(Error error, String data) {
        this.error = error;
        this.data = data;
    }

    public static IGGGeneralResponse generator(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject error = object.getJSONObject("error");
        JSONObject data = object.optJSONObject("data");
        return new IGGGeneralResponse(new Error(error.getInt("code"), error.optString("message", "")),
                data == null ? "{}" : data.toString());
    }

    public boolean isSuccess() {
        // Only code 0 is success; every other code, negative ones included, is a failure.
        return error.getCode() == 0;
    }

    public Error getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
