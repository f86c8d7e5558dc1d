/*
 * Keeps the logged-in user's SessionBean in a static field backed by a JSON string saved through
 * PreferenceUtil under one key. Saving writes both, reading fills the cache from preferences on
 * first use, and authJsonStr turns the session plus a fresh signature into a JSON credential
 * string.
 */
package lantezo.ee.shopguider.server.session;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import lantezo.ee.shopguider.server.Config;
import lantezo.ee.shopguider.util.DateUtil;
import lantezo.ee.shopguider.util.PreferenceUtil;

/**
 * 用户信息管理器
 */
public class SessionManager {

    static final String SESSION_PREF_KEY = "Session";

    private static SessionBean mSession;

    public static void saveSession(SessionBean session, Context context) {
        PreferenceUtil.setPreference(context, SESSION_PREF_KEY, JSON.toJSONString(session));
        mSession = session;
    }

    public static SessionBean getSession(Context context) {
        // If no preference is stored the result stays null, so later calls retry the load.
        if (mSession == null) {
            String session = PreferenceUtil.getPreference(context, SESSION_PREF_KEY);
            if (session != null) {
                mSession = JSON.parseObject(session, SessionBean.class);
            }
        }
        return mSession;
    }

    /**
     * Only checks that a session exists; the timeout field is not consulted.
     */
    public static boolean isSessionUsable(Context context) {
        return getSession(context) != null;
    }

    /**
     * 获取用户认证 json 串
     */
    public static String authJsonStr(Context context) {

        String timestamp = DateUtil.getTimestampNow();

        // The session must exist here; its userid and token are appended directly.
        SessionBean session = getSession(context);

        StringBuilder builder = new StringBuilder();

        builder.append("{\"appid\":\"");
        builder.append(Config.appId());
        builder.append("\",\"timestamp\":\"");
        builder.append(timestamp);
        builder.append("\",\"md5\":\"");
        builder.append(Config.md5(timestamp));
        builder.append("\",\"userId\":\"");
        builder.append(session.userid);
        builder.append("\",\"token\":\"");

        builder.append(session.token);
        builder.append("\", \"IdentityType\": \"Member\"}");

        return builder.toString();
    }
}
