package com.valrovan.sdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.valrovan.sdk.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A game whose manifest sets LN_DEVICE_INFO_OAID_TYPE to msa. HardwareWrapper reads the type once
 * per process, and surefire gives this class its own JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoMsaTest {

    @Test
    public void msaOaidNeedsApplicationStartThenAnswersSyncAndAsync() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("LN_DEVICE_INFO_OAID_TYPE", "MSA");
        Settings.Secure.putString(app.getContentResolver(), "oaid", "msa-77e1f0");

        // Only onApplicationCreate starts the MSA SDK; before it the listener hears "".
        LNDeviceInfoSDK.onActivityCreate(app);
        List<String> results = new ArrayList<>();
        LNDeviceInfoSDK.oaid(results::add);
        Await.until("the refused request", () -> !results.isEmpty());
        assertEquals("", results.get(0));

        LNDeviceInfoSDK.onApplicationCreate(app);
        assertEquals("msa-77e1f0", LNDeviceInfoSDK.oaid());
        LNDeviceInfoSDK.oaid(results::add);
        assertEquals("msa-77e1f0", results.get(1));
    }
}
