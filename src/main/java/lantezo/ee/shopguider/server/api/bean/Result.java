package lantezo.ee.shopguider.server.api.bean;

/**
 * 请求结果
 */
public class Result<T> {
    //请求结果码
    public int Code;
    //返回数据
    public T Data;
    //是否发生错误
    public boolean IsError;
    //返回信息
    public String Message;

}
