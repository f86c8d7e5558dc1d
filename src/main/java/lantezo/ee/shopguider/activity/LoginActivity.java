/*
 * Signs a user in with a mobile number and password. The login button trims both fields, rejects
 * an empty one with a toast, then posts them through AccountService.login. On success the returned
 * session is stored by SessionManager, the main route is opened and this page finishes; on error
 * the throwable's message is shown and the form stays open.
 */
package lantezo.ee.shopguider.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;

import lantezo.ee.shopguider.R;
import lantezo.ee.shopguider.activity.base.BaseActivity;
import lantezo.ee.shopguider.server.api.AccountService;
import lantezo.ee.shopguider.server.okgo.Callback;
import lantezo.ee.shopguider.server.session.SessionBean;
import lantezo.ee.shopguider.server.session.SessionManager;

@Router("login")
public class LoginActivity extends BaseActivity {

    private EditText mMobile;
    private EditText mPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mMobile = (EditText) findViewById(R.id.et_mobile);
        mPassword = (EditText) findViewById(R.id.et_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Because of trimming, a field of only spaces counts as empty, and the trimmed password is
        // what gets sent.
        String mobile = mMobile.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        if (mobile.isEmpty()) {
            toast("请输入手机号");
            return;
        }
        if (password.isEmpty()) {
            toast("请输入密码");
            return;
        }

        AccountService.login(this, mobile, password, new Callback<SessionBean>() {
            @Override
            public void onSuccess(SessionBean data, int code) {
                SessionManager.saveSession(data, LoginActivity.this);
                Routers.open(LoginActivity.this, "shop_guider://main");
                // Finishing removes the login page, so Back from the main page does not return to
                // it.
                finish();
            }

            @Override
            public void onError(Throwable t, int code) {
                toast(t.getMessage());
            }
        });
    }
}
