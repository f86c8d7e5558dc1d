/*
 * Current Unix time in whole seconds, as a decimal string.
 */
package lantezo.ee.shopguider.util;

/**
 * 时间工具
 */
public class DateUtil {

    /**
     * 当前时间戳（秒）
     */
    public static String getTimestampNow() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
