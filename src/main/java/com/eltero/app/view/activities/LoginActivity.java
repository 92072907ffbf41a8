/*
 * Logs a user in with AVUser and returns to the screen that asked. Tapping the button checks that
 * both trimmed fields are non-empty, then shows a loading tip and starts the login in the
 * background. The callback closes the tip: on success it toasts and finishes, so the screen
 * underneath resumes with a current user; on failure it shows the server's message and stays.
 */
package com.eltero.app.view.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.eltero.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Logs in with a username and password, then returns to the screen that asked for it. New users
 * go on to RegisterActivity.
 */
public class LoginActivity extends BaseActivity {
    EditText edtUsername;
    EditText edtPassword;
    QMUIRoundButton btnLogin;
    TextView tvRegister;
    /**
     * Created once in initView and reused for every login attempt.
     */
    QMUITipDialog qmuiTipDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvRegister = findViewById(R.id.tvRegister);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so input of only spaces counts as empty. login() trims
                // again and sends the trimmed values.
                if (TextUtils.isEmpty(edtUsername.getText().toString().trim()) ||
                        TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
                    Toast.makeText(getBaseContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so it is still underneath when registration closes.
                startActivity(RegisterActivity.class);
            }
        });
        qmuiTipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("登录中...")
                .create();
    }

    private void login() {
        qmuiTipDialog.show();
        AVUser.logInInBackground(edtUsername.getText().toString().trim(), edtPassword.getText().toString().trim(), new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
                // On failure the screen stays open and shows the server's message.
                qmuiTipDialog.dismiss();
                // A null exception means success. AVUser.getCurrentUser() then returns this user,
                // which is what other screens check.
                if (e == null) {
                    Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    // finish() hands control back to the screen that started login, whose resume
                    // logic re-reads the user.
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Nothing to load: the screen starts with empty fields.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
