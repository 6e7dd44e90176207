/*
 * The SDK's relocated Gson: a thin layer that hands on to the real Gson.
 */
package com.google.gson.ln;

public class JsonElement {
    private final com.google.gson.JsonElement delegate;

    JsonElement(com.google.gson.JsonElement delegate) {
        this.delegate = delegate;
    }

    public String getAsString() {
        return delegate.getAsString();
    }

    public long getAsLong() {
        return delegate.getAsLong();
    }

    public boolean getAsBoolean() {
        return delegate.getAsBoolean();
    }
}
