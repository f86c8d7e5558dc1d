package lantezo.ee.shopguider.server.api.bean;

/**
 * 表示无数据返回
 */
public class NoDataBean {
}
