package com.renvovia.api;

import org.json.JSONObject;

/**
 * The result of a plugin action: a status, a message and the script that hands it to the
 * page's PhoneGap callbacks.
 */
public class PluginResult {

    /**
     * Result states; the JSON and the callers use the ordinal as the status code.
     */
    public enum Status {
        NO_RESULT("No result"),
        OK("OK"),
        CLASS_NOT_FOUND_EXCEPTION("Class not found"),
        JSON_EXCEPTION("JSON error"),
        ERROR("Error");

        private final String message;

        Status(String message) {
            this.message = message;
        }
    }

    private final int status;
    private final String message;
    // No plugin in this app asks to keep its callback after a result.
    private final boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, status.message);
    }

    public PluginResult(Status status, String message) {
        this.status = status.ordinal();
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    /**
     * {"status":n,"message":"...","keepCallback":b}; a null message is written as null.
     */
    public String getJSONString() {
        return "{\"status\":" + status + ",\"message\":" + (message == null ? "null" : JSONObject.quote(message))
                + ",\"keepCallback\":" + keepCallback + "}";
    }

    public String toSuccessCallbackString(String callbackId) {
        return "PhoneGap.callbackSuccess(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
    }

    public String toErrorCallbackString(String callbackId) {
        return "PhoneGap.callbackError(" + JSONObject.quote(callbackId) + "," + getJSONString() + ");";
    }
}
