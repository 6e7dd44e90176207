package com.valrovan.sdk.notifications.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK needs no generated R of its own.
 */
public class ResourceUtil {

    public enum ResourceType {
        ID("id"),
        LAYOUT("layout");

        private final String typeName;

        ResourceType(String typeName) {
            this.typeName = typeName;
        }
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getResourceIdByName(context, ResourceType.LAYOUT, name);
    }

    public static int getResourceIdByName(Context context, ResourceType type, String name) {
        return context.getResources().getIdentifier(name, type.typeName, context.getPackageName());
    }
}
