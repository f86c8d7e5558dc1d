/*
 * Carries app start-up data from the server: the latest version, an update file reference, how
 * strictly to update, and the tab bar menus. The methods turn these fields into an update decision
 * and prompt text, with needUpdate comparing the server version against the installed one.
 */
package lantezo.ee.shopguider.server.api.bean;

import java.util.ArrayList;

/**
 * 基础数据
 */
public class BasicData {
    public String lastVersion;
    public String updateFile;
    public int updateMode;
    public ArrayList<TabBar> menus;
    public Boolean hasNewVersion;

    /**
     * 是否强制更新
     */
    public boolean forceUpdate() {
        // An updateMode of 0 means the update is forced; any other value, such as 1, makes it
        // optional.
        return updateMode == 0;
    }

    /**
     * 提示框内容
     */
    public String updateMessage() {
        if (forceUpdate()) {
            return "已经为您准备好了新的版本，请立即升级!";
        } else {
            return "已经为您准备好了新的版本，是否立即升级？";
        }
    }

    /**
     * 需要更新吗
     * @param versionName 当前版本号
     */
    public boolean needUpdate(String versionName) {
        try {
            // Versions compare part by part as numbers, so "1.10" is newer than "1.9";
            // a null or unparsable version on either side yields false.
            String[] last = lastVersion.split("\\."), cur = versionName.split("\\.");
            for (int i = 0; i < Math.max(last.length, cur.length); i++) {
                int l = i < last.length ? Integer.parseInt(last[i]) : 0;
                int c = i < cur.length ? Integer.parseInt(cur[i]) : 0;
                // Example: lastVersion "2.1" against "2.0.9" matches at 2, then finds 1 > 0 at the
                // second part and returns true without reading the third.
                if (l != c) return l > c;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("all")
    public class TabBar {

        public String name;
        public String url;
        public Icon   def;
        public Icon   selected;
        public boolean isauth;

        @SuppressWarnings("all")
        public class Icon {
            public String icon1x;
            public String icon2x;
            public String icon3x;
        }
    }
}
