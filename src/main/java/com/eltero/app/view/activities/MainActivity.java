/*
 * Home screen: it sets two title texts, a checkbox whose state is saved under "autoRead", and five
 * menu entries that each open another activity. The error-record entry sends users who are not
 * logged in to LoginActivity instead. initData starts a table-of-contents sync only when
 * LocalDataCenter holds no such data. Back must be pressed twice within 2000 ms to leave, and
 * leaving ends the whole process.
 */
package com.eltero.app.view.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.eltero.R;
import com.eltero.app.data.LocalDataCenter;
import com.eltero.app.utils.CollectionUtil;
import com.eltero.app.utils.FontUtils;
import com.eltero.app.utils.SPUtils;
import com.eltero.app.utils.Toasts;
import com.qmuiteam.qmui.widget.QMUIVerticalTextView;

public class MainActivity extends BaseActivity {
    private QMUIVerticalTextView tvValueOne;
    private QMUIVerticalTextView tvValueTwo;
    private TextView tvStart;
    private TextView tvMuLu;
    private TextView tvRecite;
    private TextView tvError;
    private TextView tvIntroduction;
    private AppCompatCheckBox cbAutoRead;

    /**
     * Time of the last back press that showed the exit hint; it starts at 0.
     */
    private long exitTime;

    @Override
    protected void initView() {
        tvValueOne = findViewById(R.id.tvValueOne);
        tvValueTwo = findViewById(R.id.tvValueTwo);
        tvStart = findViewById(R.id.tvStart);
        tvMuLu = findViewById(R.id.tvMuLu);
        tvRecite = findViewById(R.id.tvRecite);
        tvError = findViewById(R.id.tvError);
        tvIntroduction = findViewById(R.id.tvIntroduction);
        cbAutoRead = findViewById(R.id.cbAutoRead);

        FontUtils.setText(tvValueOne, "三字经");
        FontUtils.setText(tvValueTwo, "国学精粹");

        // With nothing saved, the default true leaves the box checked. The listener is attached
        // only after setChecked, so restoring the saved state does not write it back.
        boolean autoRead = (boolean) SPUtils.get(this, "autoRead", true);
        cbAutoRead.setChecked(autoRead);
        cbAutoRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(MainActivity.this, "autoRead", isChecked);
            }
        });


        FontUtils.setText(tvStart, "「 开始学习 」");
        FontUtils.setText(tvMuLu, "「三字经目录」");
        FontUtils.setText(tvRecite, "「 默写填空 」");
        FontUtils.setText(tvError, "「 错题记录 」");
        FontUtils.setText(tvIntroduction, "「三字经简介」");
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ReadActivity.class);
            }
        });
        tvMuLu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MuLuActivity.class);
            }
        });
        tvRecite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ReciteTestActivity.class);
            }
        });
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null current user means no one is logged in; the user is shown "请先登录" and sent
                // to LoginActivity instead.
                if (AVUser.getCurrentUser() == null) {
                    Toasts.show("请先登录");
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(ErrorNoteBookActivity.class);
                }
            }
        });
        tvIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(JianJieActivity.class);
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The sync runs only while the local table-of-contents data is empty, so later launches
        // that already hold the data skip it.
        if (CollectionUtil.isEmpty(LocalDataCenter.instance().getMuLuData())) {
            LocalDataCenter.instance().syncMuLuData(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Because exitTime starts at 0, the first press always shows the hint. A press at t then
        // another at t+1500 ms exits; a second press at t+2500 ms shows the hint again and resets
        // the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toasts.show("再点一次退出！");
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            // After the activity finishes, System.exit(0) also ends the process instead of leaving
            // it in the background.
            System.exit(0);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }
}
