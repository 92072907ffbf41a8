/*
 * Settings screen, titled "设置", with one group of three rows: clear cache, check for updates and
 * feedback. The first two rows each show a loading dialog, wait 1500 ms, then show a result tip
 * through BaseActivity.showTipDialog and dismiss the loading dialog. The feedback row's click
 * handler is empty.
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

public class FeedbackActivity extends BaseActivity {
    private QMUITopBar topBar;
    private QMUIGroupListView lvSetting;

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

        // Both loading dialogs are built once and reused on every tap; they are final so the
        // anonymous listeners below can capture them.
        final QMUITipDialog cleanDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("清理中...")
                .create();
        final QMUITipDialog updateDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("检查中...")
                .create();

        // createItemView only builds the rows; they appear on screen only once the section below
        // is added to lvSetting.
        QMUICommonListItemView clean = lvSetting.createItemView("清理缓存");
        clean.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView update = lvSetting.createItemView("检查更新");
        update.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView feedback = lvSetting.createItemView("意见反馈");
        feedback.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The section lists the rows in the order they are added here, and addTo attaches it to
        // lvSetting.
        QMUIGroupListView.newSection(this)
                .addItemView(clean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanDialog.show();
                        // The Handler is created on the UI thread during the click, so the delayed
                        // Runnable also runs there and may touch the dialogs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The result tip is shown before the loading dialog is dismissed,
                                // so the screen never sits without a dialog between the two.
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
                        // Same 1500 ms timing as the clear-cache row, with an info icon and the
                        // tip "已是最新版" instead of a success icon.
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

                    }
                })
                .addTo(lvSetting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }
}
