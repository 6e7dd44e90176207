/*
 * The SDK's relocated Gson: a thin layer that hands on to the real Gson.
 */
package com.google.gson.ln;

public class JsonObject {
    private final com.google.gson.JsonObject delegate;

    public JsonObject(com.google.gson.JsonObject delegate) {
        this.delegate = delegate;
    }

    /**
     * Null for a missing member, as Gson gives.
     */
    public JsonElement get(String memberName) {
        com.google.gson.JsonElement element = delegate.get(memberName);
        return element == null ? null : new JsonElement(element);
    }
}
