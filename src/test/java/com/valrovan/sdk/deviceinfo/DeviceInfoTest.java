/*
 * Checks that LNDeviceInfoSDK reads device identifiers from Robolectric-shadowed settings and
 * system services, logs and skips null start-up calls, and gives the OAID both synchronously and
 * through a callback. Each test plants shadow state first and then calls the static getters, which
 * answer "" when a value is absent or not permitted. setUp turns logging on so that the null-start
 * test can read the SDK's messages from ShadowLog under its tag.
 */
package com.valrovan.sdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valrovan.sdk.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The manifest names no OAID type, so this JVM uses the du SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without logging on, the null-start test would find no messages in ShadowLog.
        LNDeviceInfoSDK.setLogOn(true);
    }

    @Test
    public void gettersReadTheDevice() {
        // The Android ID, device and subscriber IDs and Wi-Fi MAC are all planted before
        // onApplicationCreate, so the SDK finds them whenever it reads them.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("861234567890123");
        shadowOf(telephony).setSubscriberId("460001234567890");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A fresh WifiInfo is installed first, because the MAC is then set on the very object that
        // getConnectionInfo hands back.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        LNDeviceInfoSDK.onApplicationCreate(app);

        assertEquals("a1b2c3d4e5f60718", LNDeviceInfoSDK.androidId());
        assertEquals("aa:bb:cc:dd:ee:ff", LNDeviceInfoSDK.macAddress());
        // Without READ_PHONE_STATE both are "".
        assertEquals("", LNDeviceInfoSDK.imei());
        assertEquals("", LNDeviceInfoSDK.imsi());
        // The permission is granted only after start-up, so these values appearing shows that
        // imei() and imsi() check it on each call and do not keep the earlier "".
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123", LNDeviceInfoSDK.imei());
        assertEquals("460001234567890", LNDeviceInfoSDK.imsi());

        // The emulators' well-known Android ID counts as none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The new setting is seen here, so androidId() reads the setting again rather than keeping
        // its first answer.
        assertEquals("", LNDeviceInfoSDK.androidId());
    }

    @Test
    public void nullStartIsLoggedAndSkipped() {
        // The expected log list follows call order: the activity call logs first, then the
        // application call.
        LNDeviceInfoSDK.onActivityCreate(null);
        LNDeviceInfoSDK.onApplicationCreate(null);
        assertEquals(List.of("context is null.", "application is null."), ShadowLog.getLogsForTag("LNDeviceInfoSDK")
                .stream().map(item -> item.msg).collect(Collectors.toList()));
    }

    @Test
    public void duOaidSyncAndAsync() throws InterruptedException {
        LNDeviceInfoSDK.onActivityCreate(app);
        // The device has no OAID yet: nothing is kept.
        assertEquals("", LNDeviceInfoSDK.oaid());

        // Writing the "oaid" secure setting is what gives the du lookup an OAID to find in this
        // JVM.
        Settings.Secure.putString(app.getContentResolver(), "oaid", "du-0a1b2c");
        List<String> results = new ArrayList<>();
        LNDeviceInfoSDK.oaid(results::add);
        // The callback may arrive later, so the test polls until one result is in.
        Await.until("the du OAID", () -> !results.isEmpty());
        assertEquals("du-0a1b2c", results.get(0));
        // Kept once known: the sync call answers with it.
        Settings.Secure.putString(app.getContentResolver(), "oaid", "changed");
        assertEquals("du-0a1b2c", LNDeviceInfoSDK.oaid());
    }
}
