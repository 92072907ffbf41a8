/*
 * Signs up a new cloud user from four text fields. Username and password are required after
 * trimming, while the area and signature values go into the custom fields area and signature even
 * when empty. A loading tip dialog covers the asynchronous sign-up and is dismissed in its
 * callback; the screen then closes on success or toasts the server's error message.
 */
package com.eltero.app.view.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.eltero.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class RegisterActivity extends BaseActivity {
    EditText edtUsername;
    EditText edtPassword;
    EditText edtDiQu;
    EditText edtQianMing;
    QMUIRoundButton btnRegister;
    QMUITipDialog qmuiTipDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
        edtDiQu = findViewById(R.id.edtDiQu);
        edtQianMing = findViewById(R.id.edtQianMing);
        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only values count as empty, matching the trimmed values sent in
                // register.
                if (TextUtils.isEmpty(edtUsername.getText().toString().trim()) ||
                        TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
                    Toast.makeText(getBaseContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    register();
                }
            }
        });
        qmuiTipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("注册中...")
                .create();
    }

    private void register() {
        // Shown before the call and dismissed first thing in the callback on both outcomes.
        qmuiTipDialog.show();
        AVUser user = new AVUser();
        user.setUsername(edtUsername.getText().toString().trim());
        user.setPassword(edtPassword.getText().toString().trim());
        user.put("area", edtDiQu.getText().toString().trim());
        user.put("signature", edtQianMing.getText().toString().trim());
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                qmuiTipDialog.dismiss();
                if (e == null) {
                    Toast.makeText(getBaseContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    // Closes the screen only on success; on failure the fields stay filled for
                    // another try.
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
