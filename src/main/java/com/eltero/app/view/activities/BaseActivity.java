/*
 * Fixes the order in which every screen is created. The layout from layoutId() is set before
 * initView() looks up views, and initData() runs last with the saved state. The class also wraps
 * starting another activity by class, swapping a fragment into a container, a tip that closes
 * itself, and a two-button confirmation dialog built with QMUI.
 */
package com.eltero.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.eltero.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every screen: sets layoutId(), then calls initView() and initData(), and offers the
 * dialogs and navigation that the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Layout resource set in onCreate; subclasses must return a valid layout id.
     */
    protected abstract int layoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView(), because views can only be found once the content view is
        // set.
        setContentView(layoutId());
        initView();
        // Runs after the views exist, so subclasses may fill them here. savedInstanceState is null
        // on a first launch.
        initData(savedInstanceState);
    }

    /**
     * Overloads startActivity with an explicit intent for a class in this app.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void switchFragment(Fragment fragment, int containerId) {
        // replace removes whatever fragment the container held. commit() is asynchronous: the swap
        // happens when the main thread next runs, and commit throws IllegalStateException after
        // the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * A tip with the given QMUITipDialog icon type that closes itself after 1.5 s.
     */
    protected void showTipDialog(String message, int iconType) {
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        tipDialog.show();
        // A Handler made here on the main thread uses the main looper, so dismiss runs on the UI
        // thread 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * A message with 取消 and 确定, which close it and call onNegative or onPositive.
     */
    protected void showSimpleDialog(String message, final OnDialogPositive positive, final OnDialogNegative negative) {
        // Both callbacks must be non-null, because each action calls its callback without
        // checking.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(message)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Closed before the callback, so a callback that opens another dialog or
                        // finishes the screen does so with this one already gone.
                        dialog.dismiss();
                        negative.onNegative();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        positive.onPositive();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    public interface OnDialogPositive {
        void onPositive();
    }

    public interface OnDialogNegative {
        void onNegative();
    }
}
