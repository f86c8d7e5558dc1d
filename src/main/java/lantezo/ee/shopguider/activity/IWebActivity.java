package lantezo.ee.shopguider.activity;

/**
 * 显示网页的页面
 */
public interface IWebActivity {

    /**
     * 刷新网页
     */
    void refresh();
}
