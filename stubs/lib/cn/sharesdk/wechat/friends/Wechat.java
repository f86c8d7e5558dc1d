/* Plain stand-in for ShareSDK (see cn.sharesdk.framework.ShareSDK): the WeChat friend platform. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
