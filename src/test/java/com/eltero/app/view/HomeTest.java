/*
 * Checks the home screen's entries, the auto-read switch, the double back press that exits, the
 * introduction screen, and the tip rows shared by Settings and Feedback. Each test launches a
 * fresh activity and reads what it shows through the base class's helpers for texts, dialogs,
 * toasts and started intents. assertTip holds the sequence the cache and update rows share. The
 * exit test swaps in a SecurityManager so that the app's System.exit call surfaces as an exception
 * instead of ending the test run.
 */
package com.eltero.app.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;

import com.eltero.R;
import com.eltero.app.ScreenTestBase;
import com.eltero.app.view.activities.ErrorNoteBookActivity;
import com.eltero.app.view.activities.FeedbackActivity;
import com.eltero.app.view.activities.JianJieActivity;
import com.eltero.app.view.activities.LoginActivity;
import com.eltero.app.view.activities.MainActivity;
import com.eltero.app.view.activities.MuLuActivity;
import com.eltero.app.view.activities.ReadActivity;
import com.eltero.app.view.activities.ReciteTestActivity;
import com.eltero.app.view.activities.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Home, Introduction, Settings and Feedback.
 */
public class HomeTest extends ScreenTestBase {

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = launch(MainActivity.class);
        View root = root(main);
        // texts joins the shown texts in view order, each followed by a newline.
        assertTrue(texts(root).contains("三字经\n国学精粹\n"));
        click(root, "「 开始学习 」");
        started(main, ReadActivity.class);
        click(root, "「三字经目录」");
        started(main, MuLuActivity.class);
        click(root, "「 默写填空 」");
        started(main, ReciteTestActivity.class);
        click(root, "「三字经简介」");
        started(main, JianJieActivity.class);
        // Logged out, the error notebook asks for a login first.
        click(root, "「 错题记录 」");
        assertEquals("请先登录", toast());
        started(main, LoginActivity.class);
    }

    @Test
    public void autoReadIsSavedForTheNextStart() {
        // Checked by default; the tap saves the choice, so the next launch reads it back
        // unchecked.
        CheckBox autoRead = launch(MainActivity.class).findViewById(R.id.cbAutoRead);
        assertTrue(autoRead.isChecked());
        autoRead.performClick();
        assertFalse(((CheckBox) launch(MainActivity.class).findViewById(R.id.cbAutoRead)).isChecked());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = launch(MainActivity.class);
        main.onBackPressed();
        assertEquals("再点一次退出！", toast());
        // Past the window (the wall clock's) the press only warns again.
        Thread.sleep(2100);
        main.onBackPressed();
        // Both presses only warned, one toast each, and the screen did not finish.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Carrying the status in the message lets the catch check that the app asked for
                // exit code 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The activity was finished before the exit call, since it is still marked finishing after
        // the exception.
        assertTrue(main.isFinishing());
    }

    @Test
    public void introductionShowsItsTextAndGoesBack() {
        JianJieActivity jianJie = launch(JianJieActivity.class);
        String texts = texts(root(jianJie));
        assertTrue(texts.contains("三字经简介"));
        assertTrue(texts.contains("从“人之初，性本善”到“人不学，不知义”"));
        // The columns run right to left: it scrolls to the right end, where they start. Robolectric
        // draws no frames, so the scroller is stepped by hand.
        HorizontalScrollView scroll = jianJie.findViewById(R.id.svContent);
        idleFor(1000);
        scroll.computeScroll();
        // Expected scrollX is the content width minus the viewport width, the furthest right it
        // can go, e.g. 1500 and 1080 give 420.
        assertEquals(scroll.getChildAt(0).getWidth() - scroll.getWidth(), scroll.getScrollX());
        // The back button of the QMUI top bar.
        jianJie.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(jianJie.isFinishing());
    }

    @Test
    public void settingsShowTipsAndOpenFeedback() {
        SettingActivity setting = launch(SettingActivity.class);
        assertTip(root(setting), "清理缓存", "清理中...", "清理完成");
        assertTip(root(setting), "检查更新", "检查中...", "已是最新版");
        click(root(setting), "意见反馈");
        started(setting, FeedbackActivity.class);
    }

    @Test
    public void feedbackRowsWork() {
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        // The feedback screen carries the same tip rows as Settings, shown under a 设置 text.
        assertTrue(texts(root(feedback)).contains("设置"));
        assertTip(root(feedback), "清理缓存", "清理中...", "清理完成");
        assertTip(root(feedback), "检查更新", "检查中...", "已是最新版");
    }

    /** A tap on the row shows the spinner, which gives way to the tip after 1.5 s. */
    private static void assertTip(View root, String row, String spinner, String tip) {
        click(root, row);
        assertTrue(texts(dialog()).contains(spinner));
        // Advances the idle clock past the spinner's 1.5 s.
        idleFor(1500);
        assertTrue(texts(dialog()).contains(tip));
        // Only one dialog is still showing, so the spinner was dismissed when the tip appeared.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
    }
}
