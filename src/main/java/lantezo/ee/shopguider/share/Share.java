/*
 * Builds ShareSDK share parameters and sends them to WeChat chat or WeChat Moments. The factory
 * methods each fix one share type: a web page with title, link and text, or an image given by
 * local path, remote URL or Bitmap; paramsFromJson fills a web-page share from a JSON object. The
 * two public send methods differ only in platform name, and both stop with a toast when that
 * platform's client is not installed. showShare instead opens ShareSDK's one-key share panel with
 * fixed content.
 */
package lantezo.ee.shopguider.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import lantezo.ee.shopguider.util.ToastUtil;

/**
 * 分享类
 */
public class Share {

    /**
     * 分享到微信朋友圈
     */
    public static void toWeChatCycle(Platform.ShareParams shareParams, Context context) {
        shareToPlatform(shareParams, WechatMoments.NAME, context);
    }

    /**
     * 分享到微信朋友
     */
    public static void toWeChatFriend(Platform.ShareParams shareParams, Context context) {
        shareToPlatform(shareParams, Wechat.NAME, context);
    }

    /**
     * Web-page share: the link comes from contentUrl and desc becomes the body text.
     */
    public static Platform.ShareParams urlParams(String contentUrl, String title, String desc) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        shareParams.setUrl(contentUrl);
        shareParams.setText(desc);
        return shareParams;
    }

    /**
     * Image share from a file on the device; desc is set as the share text.
     */
    public static Platform.ShareParams imagePathParams(String imgPath, String desc) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImagePath(imgPath);
        shareParams.setText(desc);
        return shareParams;
    }

    public static Platform.ShareParams imageUrlParams(String imgUrl, String desc) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImageUrl(imgUrl);
        shareParams.setText(desc);
        return shareParams;
    }

    public static Platform.ShareParams imageDataParams(Bitmap bmp, String desc) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImageData(bmp);
        shareParams.setText(desc);
        return shareParams;
    }

    /**
     * Expects keys contentUrl, title, desc and imgUrl; a missing key yields null for that field,
     * and imgUrl adds an image URL to the web-page share.
     */
    public static Platform.ShareParams paramsFromJson(String json) {
        JSONObject obj = JSON.parseObject(json);

        String contentUrl   = obj.getString("contentUrl");
        String title        = obj.getString("title");
        String desc         = obj.getString("desc");
        String imgUrl       = obj.getString("imgUrl");

        Platform.ShareParams shareParams = urlParams(contentUrl, title, desc);
        shareParams.setImageUrl(imgUrl);

        return shareParams;
    }

    /**
     * 分享到指定平台
     */
    private static void shareToPlatform(Platform.ShareParams shareParams, String platformName, Context context) {
        // The platform name must match a ShareSDK platform, such as WechatMoments.NAME or
        // Wechat.NAME from the methods above.
        Platform platform = ShareSDK.getPlatform(platformName);
        if(platform.isClientValid()==false){
            ToastUtil.toast(context, "客户端未安装");
            return ;
        }
        // Only failures are logged; completion and cancellation are ignored, so callers get no
        // result notice.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
            }

            @Override public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("TAG", String.valueOf(throwable.getMessage()));
            }

            @Override public void onCancel(Platform platform, int i) {
            }
        });

        // Sharing happens directly with these params, without the one-key panel.
        platform.share(shareParams);
    }

    public static void showShare(Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("分享测试");
        // titleUrl跳转链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");
        // The same link is used for the title link and the shared URL.
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // 启动分享GUI
        oks.show(context);
    }
}
