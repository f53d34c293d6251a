/*
 * Posts the typed account and password to the login endpoint. On a successful reply it stores the
 * result through AccountUtils, opens MainActivity and finishes itself. Otherwise it shows the
 * server's errmsg.
 */
package com.torterex.queue.queue.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torterex.queue.queue.R;
import com.torterex.queue.queue.net.CallbackPro;
import com.torterex.queue.queue.net.HttpManager;
import com.torterex.queue.queue.net.result.LoginResult;
import com.torterex.queue.queue.util.AccountUtils;

import java.util.HashMap;

/**
 * The launcher: the shop logs in with its account, and the main screen opens.
 */
public class LoginActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("account", etAccount.getText().toString());
        paramsMap.put("password", etPassword.getText().toString());
        // The request runs asynchronously; the screen stays open until the reply arrives.
        HttpManager.getServerApi().login(paramsMap).enqueue(new CallbackPro<LoginResult>() {
            @Override
            public void success(LoginResult data) {
                if (data.isSucceed()) {
                    // The account is stored before MainActivity starts, so it is already there
                    // when the next screen opens.
                    AccountUtils.getInstance().setAccount(data);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish takes the login screen off the back stack, so Back does not return to
                    // it.
                    finish();
                } else {
                    toast(data.errmsg);
                }
            }
        });
    }
}
