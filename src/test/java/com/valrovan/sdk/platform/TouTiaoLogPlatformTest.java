/*
 * Tests TouTiaoLogPlatform through the PlatformTestSupport helpers, reading what it passes to the
 * game under the "CallbackHandler" tag and what it reports under "AppLog" and "ValroVanOfficial".
 * The repackage flag on SdkAgent decides whether a login is reported to AppLog. Channel data comes
 * from the application meta-data, which metaData() edits in place so the platform's later reads
 * see the changes.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.valrovan.official.open.Api;
import com.valrovan.sdk.agent.SdkAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoLogPlatformTest extends PlatformTestSupport {
    private final TouTiaoLogPlatform platform = new TouTiaoLogPlatform();

    private Bundle metaData() {
        // The internal mutable PackageInfo is the live one, so values put into its metaData are
        // seen by the platform's next read.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void initSucceedsAndFailsWithoutAppId() {
        init(platform, true);
        init(platform, false);
        assertEquals(List.of("init ok", "init failed " + Api.ERROR_INIT), results);
    }

    @Test
    public void plainLoginAndLogoutReachTheGame() {
        init(platform, true);
        platform.login(activity);
        platform.logout(activity);
        List<String> game = logs("CallbackHandler");
        assertTrue(game.get(0).startsWith("onLoginSuccess uid="));
        assertEquals("onLogoutSuccess", game.get(1));
        // Without repackaging, login only sets the unique id to null in AppLog.
        assertEquals(List.of("setUserUniqueID null"), logs("AppLog"));
    }

    @Test
    public void repackagedLoginReportsToAppLogAndRegistersOnlyNewUsers() {
        SdkAgent.setRepackage(true);
        init(platform, true);
        platform.login(activity);
        // Auto login comes back to the same account: not a new user.
        platform.login(activity);
        // Captures the run of non-space characters after "unionUid=" in the first login message.
        String unionUid = logs("CallbackHandler").get(0).replaceAll(".*unionUid=(\\S+).*", "$1");
        // Only the first login registers a new user; both logins set the same unique id and send
        // log_in.
        assertEquals(List.of("setUserUniqueID " + unionUid, "onEventV3 log_in {}", "onEventRegister valrovan true",
                "setUserUniqueID " + unionUid, "onEventV3 log_in {}"), logs("AppLog"));
        assertEquals(2, logs("CallbackHandler").size());
    }

    @Test
    public void exitWithAndWithoutInit() {
        // Exit works even before init, and both calls report a game exit.
        exit(platform);
        init(platform, true);
        exit(platform);
        assertEquals(List.of("game exit", "init ok", "game exit"), results);
    }

    @Test
    public void payment() {
        init(platform, true);
        results.clear();
        assertPayment(platform);
    }

    @Test
    public void onCreateStartsAppLogFromMetaDataAndPauseResumeWaitForInit() {
        platform.onCreate(activity);
        assertEquals(List.of("setEncryptAndCompress false", "init aid=100001, channel=valrovan, uriConfig=0, imeiEnable=false,"
                + " autoTrackEnabled=true, logEnable=true, enablePlay=true"), logs("AppLog"));

        platform.onResume(activity);
        init(platform, true);
        // The resume before init is not forwarded; subList(1, 3) skips the init line and shows
        // only the later resume and pause.
        platform.onResume(activity);
        platform.onPause(activity);
        assertEquals(List.of("onResume", "onPause"), logs("ValroVanOfficial").subList(1, 3));
    }

    @Test
    public void invokeMethodReportsWhitelistedEventsOnly() {
        // quest and open_shop are reported and the call returns null; a payload that is not JSON
        // is sent as {}, and "share" and "" are dropped.
        assertNull(platform.invokeMethod(activity, "quest", "{\"quest_id\":7}"));
        platform.invokeMethod(activity, "open_shop", "not json");
        platform.invokeMethod(activity, "share", "{}");
        platform.invokeMethod(activity, "", "{}");
        assertEquals(List.of("onEventV3 quest {\"quest_id\":7}", "onEventV3 open_shop {}"), logs("AppLog"));
    }

    @Test
    public void channelDataComesFromThePackedApk() {
        // With no hume_channel yet, getAdverExt gives "".
        assertEquals("", platform.getAdverExt());
        metaData().putString("hume_extra", "{\"campaign\":\"c1\"}");
        // Without hume_channel, click_id stays "" even though hume_extra is set.
        assertEquals("{\"ad_channel\":\"toutiao\",\"channel_params\":{\"click_id\":\"\"}}", platform.channelExtData(activity));

        metaData().putString("hume_channel", "toutiao_ad_12");
        metaData().putString("hume_extra", "{\"click_id\":\"ck-9\"}");
        assertEquals("{\"ad_channel\":\"toutiao\",\"channel_params\":{\"click_id\":\"ck-9\"}}", platform.channelExtData(activity));
        // Without onCreate the host's init activity is used.
        assertEquals("toutiao_ad_12", platform.getAdverExt());
        assertEquals("2", platform.getChannelAdver());
    }
}
