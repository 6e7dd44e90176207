/*
 * Base for the platform plug-in tests. Before each test it builds a fresh activity and sets the
 * static flags of SdkAgent, Api and FusionSdkContext, and its helpers call init, exit and
 * parseOrderAndPay on a ThridPartyPlatform with listeners that write short strings into results.
 * Subclasses assert on results and on ShadowLog messages read by tag through logs(). assertPayment
 * compares the whole results list, so callers init the platform and clear results first.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.google.gson.ln.JsonObject;
import com.valrovan.official.open.Api;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.PayResult;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * The fusion host's part: it loads a plug-in and calls it, and the game hears what reaches
 * CallbackHandler.
 */
public abstract class PlatformTestSupport {
    /**
     * gold 600 and order_id o-1 come back in a success as "paid 600 o-1".
     */
    protected static final String ORDER = "{\"ext\":\"e1\",\"gold\":600,\"order_id\":\"o-1\",\"cp_goodName\":\"60 gems\","
            + "\"cp_serverNo\":\"s1\",\"cp_roleName\":\"r1\",\"cp_rolelevel\":\"12\",\"cp_isFixed\":true}";
    protected final List<String> results = new ArrayList<>();
    protected Activity activity;

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These statics live for the whole JVM, so each test sets them rather than inheriting the
        // last test's values.
        SdkAgent.setRepackage(false);
        Api.setPaidForTest(false);
        FusionSdkContext.initContext = activity;
        FusionSdkContext.fusionAppId = "fusion-app";
    }

    protected static Properties properties(boolean withAppId) {
        Properties properties = new Properties();
        // Leaving out ln_appid is how tests make init fail.
        if (withAppId) {
            properties.setProperty("ln_appid", "app-1");
        }
        properties.setProperty("ln_appkey", "secret-1");
        properties.setProperty("ln_fusion_ver", "1.0");
        return properties;
    }

    protected void init(ThridPartyPlatform platform, boolean withAppId) {
        platform.init(activity, properties(withAppId), new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                results.add("init ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("init failed " + code);
            }
        });
    }

    protected void exit(ThridPartyPlatform platform) {
        platform.exit(activity, new CallbackHandler.OnExitListener() {
            @Override
            public void onGameExit() {
                results.add("game exit");
            }

            @Override
            public void onChannelExit() {
                results.add("channel exit");
            }
        });
    }

    protected void pay(ThridPartyPlatform platform, String order) {
        platform.parseOrderAndPay(activity, new JsonObject(JsonParser.parseString(order).getAsJsonObject()),
                new CallbackHandler.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        results.add("paid " + payResult.getAmount() + " " + payResult.getPayIdentify());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        results.add("pay failed " + code);
                    }
                });
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Unpaid, then paid once the test says so; an order without a key throws before any charge.
     */
    protected void assertPayment(ThridPartyPlatform platform) {
        pay(platform, ORDER);
        // Flipping the flag between the two calls gives first a failure with ERROR_UNPAID, then a
        // success.
        Api.setPaidForTest(true);
        pay(platform, ORDER);
        assertEquals(List.of("pay failed " + Api.ERROR_UNPAID, "paid 600 o-1"), results);

        int charges = logs("ValroVanOfficial").size();
        // Renaming order_id to orderId leaves the order without its key, and pay throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> pay(platform, ORDER.replace("\"order_id\"", "\"orderId\"")));
        // The unchanged log count shows the bad order charged nothing, and the last line is still
        // the earlier charge with price=600; this needs at least one log line to exist.
        assertEquals(charges, logs("ValroVanOfficial").size());
        assertTrue(logs("ValroVanOfficial").get(charges - 1).contains("price=600"));
    }
}
