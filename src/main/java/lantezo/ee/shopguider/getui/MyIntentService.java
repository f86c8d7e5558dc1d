/*
 * Handles push payloads as UTF-8 JSON, finds the topmost MainActivity on the activity stack, and
 * sets the badge of the tab titled by "title" to the "badge" count. If no MainActivity is on the
 * stack, the message is dropped.
 */
package lantezo.ee.shopguider.getui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;

import java.nio.charset.Charset;

import lantezo.ee.shopguider.activity.MainActivity;
import lantezo.ee.shopguider.navigation.ActivityStack;

/**
 * 接收推送消息：{"title": 标签标题, "badge": 数量}，设置首页对应标签的角标
 */
public class MyIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, byte[] payload) {
        JSONObject message = JSON.parseObject(new String(payload, Charset.forName("UTF-8")));
        MainActivity main = ActivityStack.shared().getActivity(MainActivity.class);
        if (main != null) {
            // getIntValue gives 0 when "badge" is missing.
            main.getTabBar().setBadge(message.getString("title"), message.getIntValue("badge"));
        }
    }
}
