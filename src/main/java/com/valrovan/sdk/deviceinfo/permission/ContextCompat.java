package com.valrovan.sdk.deviceinfo.permission;

import android.content.Context;
import android.os.Process;

/**
 * Des:权限检查
 */
public class ContextCompat {

    /**
     * PackageManager.PERMISSION_GRANTED when this process holds the permission.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
