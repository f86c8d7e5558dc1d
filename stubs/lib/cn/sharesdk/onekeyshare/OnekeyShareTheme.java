/* Plain stand-in for ShareSDK (see cn.sharesdk.framework.ShareSDK): the share panel's look. */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
