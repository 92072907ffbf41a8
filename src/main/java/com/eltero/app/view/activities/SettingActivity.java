/*
 * Builds a settings screen with a back-button top bar and one QMUI group list section of three
 * chevron rows. Each of the first two rows shows its own prebuilt loading tip dialog, then after
 * 1500 ms calls showTipDialog with a fixed success or info message and dismisses the loader; no
 * other work runs in those handlers. The third row opens FeedbackActivity.
 */
package com.eltero.app.view.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.eltero.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SettingActivity extends BaseActivity {
    private QMUIGroupListView lvSetting;
    private QMUITopBar topBar;

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        lvSetting = findViewById(R.id.lvSetting);
        topBar.setTitle("设置");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both loading dialogs are built once here and reused on every tap; they are final so the
        // anonymous click handlers can capture them.
        final QMUITipDialog cleanDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("清理中...")
                .create();
        final QMUITipDialog updateDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("检查中...")
                .create();
        // 构造显示右侧箭头的 item
        QMUICommonListItemView clean = lvSetting.createItemView("清理缓存");
        clean.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView update = lvSetting.createItemView("检查更新");
        update.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView feedback = lvSetting.createItemView("意见反馈");
        feedback.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // newSection collects the items in call order and addTo attaches them to lvSetting, so the
        // rows appear as clean, update, feedback.
        QMUIGroupListView.newSection(this)
                .addItemView(clean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanDialog.show();
                        // The Handler is created on the UI thread inside onClick, so it posts to
                        // the main looper and the delayed runnable can work on the dialogs
                        // directly.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showTipDialog("清理完成", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                                cleanDialog.dismiss();
                            }
                        }, 1500);
                    }
                })
                .addItemView(update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.show();
                        // Same fixed 1500 ms delay as the clean row, after which the info tip
                        // replaces the loader.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showTipDialog("已是最新版", QMUITipDialog.Builder.ICON_TYPE_INFO);
                                updateDialog.dismiss();
                            }
                        }, 1500);
                    }
                })
                .addItemView(feedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(FeedbackActivity.class);
                    }
                })
                .addTo(lvSetting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
