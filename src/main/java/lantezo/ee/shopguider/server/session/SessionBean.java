/*
 * Plain holder for the signed-in user's data; SessionManager stores it as JSON.
 */
package lantezo.ee.shopguider.server.session;

/**
 * 用户信息
 */
public class SessionBean {

    public String userid;
    public String mobile;
    public String username;
    public String avatar;
    public String timeout;
    public String token;
    public String fullname;
    public String storename;

}
