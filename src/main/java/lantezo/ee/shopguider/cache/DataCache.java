/*
 * Holds the basic data in one static field shared by the whole process; the getter returns null
 * until the setter is first called.
 */
package lantezo.ee.shopguider.cache;

import lantezo.ee.shopguider.server.api.bean.BasicData;

/**
 * 数据缓存
 */
public class DataCache {

    private static BasicData mBasicData;

    public static void setBasicData(BasicData data) {
        mBasicData = data;
    }

    public static BasicData getBasicData() {
        return mBasicData;
    }
}
