/*
 * Lists share targets; ShareWayDialog emits only the two WeChat values.
 */
package lantezo.ee.shopguider.share;

/**
 * 分享方式
 */
public enum ShareWay {
    weChatCycle,
    weChatFriend,
    QQFriend,
    QZone
}
