/*
 * Forwards analytics events to AppLog.onEventV3, but only for names in a fixed allowlist. Callers
 * pass an event name and a JSON string to reportEvent. reportEvent validates the name, logs the
 * call, then report parses the string into a JSONObject and sends it. Rejected names are logged
 * and dropped, never sent. The only shared state is the allowlist, built once when the class
 * loads.
 */
package com.valrovan.sdk.platform.manager;

import com.bytedance.applog.AppLog;
import com.valrovan.sdk.util.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReportManager {

    // 登入
    public static final String KEY_LOG_IN = "log_in";
    // 完成教學
    public static final String KEY_COMPLETE_TUTORIAL = "complete_tutorial";
    // 角色創建
    public static final String KEY_CREATE_GAMEROLE = "create_gamerole";
    // 升級/等級提升
    public static final String KEY_UPDATE_LEVEL = "update_level";
    // 探索/推進劇情完成章節
    public static final String KEY_COMPLETE_SECTION = "complete_section";
    // 任務完成
    public static final String KEY_QUEST = "quest";
    // 打开商店
    public static final String KEY_OPEN_SHOP = "open_shop";
    // 獲取貨幣 (虛擬幣)
    public static final String KEY_GAIN_TOKEN = "gain_token";
    // 使用貨幣 (虛擬幣)
    public static final String KEY_CONSUME_TOKEN = "consume_token";
    // 獲取資源
    public static final String KEY_GAIN_RESOURCE = "gain_resource";
    // 消耗資源
    public static final String KEY_CONSUME_RESOURCE = "consume_resource";

    /**
     * validateEvent checks names against this set, so a new KEY_ constant is only sent once it is
     * also added here.
     */
    private static final Set<String> EVENT_SET = new HashSet<>(Arrays.asList(
            KEY_LOG_IN,
            KEY_COMPLETE_TUTORIAL,
            KEY_CREATE_GAMEROLE,
            KEY_UPDATE_LEVEL,
            KEY_COMPLETE_SECTION,
            KEY_QUEST,
            KEY_OPEN_SHOP,
            KEY_GAIN_TOKEN,
            KEY_CONSUME_TOKEN,
            KEY_GAIN_RESOURCE,
            KEY_CONSUME_RESOURCE
    ));

    /**
     * Sends log_in with the string form of an empty JSONObject, which parses back to an empty
     * payload.
     */
    public static void loginSuccess() {
        reportEvent(KEY_LOG_IN, new JSONObject().toString());
    }

    private static final String LOG_TAG = EventReportManager.class.getSimpleName();

    private static final String INVALID_EVENT_NAME_MSG = "eventName is null or empty";
    private static final String EVENT_NOT_IN_LIST_MSG = "eventName is not in list";
    private static final String PARSE_ERROR_MSG = "Failed to parse eventValue for method %s: %s, error: %s";

    /**
     * Only the name is validated; a null, blank or malformed eventValue still reaches report and
     * is sent.
     */
    public static void reportEvent(String eventName, String eventValue) {

        if (!validateEvent(eventName, eventValue)) {
            return;
        }

        LogUtil.Info.i(LOG_TAG, String.format("reportEvent: %s, %s", eventName, eventValue));
        report(eventName, eventValue);
    }

    /**
     * A null or empty name logs an error, and a name outside EVENT_SET, such as "purchase", logs a
     * warning; both return false so the event is dropped.
     */
    private static boolean validateEvent(String eventName, String eventValue) {

        if (eventName == null || eventName.isEmpty()) {
            LogUtil.Info.e(LOG_TAG, INVALID_EVENT_NAME_MSG);
            return false;
        }

        if (!EVENT_SET.contains(eventName)) {
            LogUtil.Info.w(LOG_TAG, EVENT_NOT_IN_LIST_MSG);
            return false;
        }
        return true;
    }

    private static void report(String eventName, String eventValue) {
        // Starting from an empty object means a null, whitespace-only or unparseable value, such
        // as "abc", still sends the event with no properties after the parse error is logged.
        JSONObject jsonObject = new JSONObject();
        if (eventValue != null && !eventValue.trim().isEmpty()) {
            try {
                jsonObject = new JSONObject(eventValue);
            } catch (JSONException e) {
                LogUtil.Info.e(LOG_TAG, String.format(PARSE_ERROR_MSG, eventName, eventValue, e.getMessage()));
            }
        }
        AppLog.onEventV3(eventName, jsonObject);
    }
}
