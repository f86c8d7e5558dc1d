/* Plain stand-in for ShareSDK (see cn.sharesdk.framework.ShareSDK): the WeChat moments platform. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
