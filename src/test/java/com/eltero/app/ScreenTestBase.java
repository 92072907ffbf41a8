/*
 * Shared helpers for Robolectric screen tests. Each test starts with no user and an emptied store;
 * the helpers launch fully set-up activities, follow the intents they start, tap views found by
 * their visible text, and read toasts, dialogs and screen texts. Robolectric runs posted
 * main-thread work only when the looper is idled, so every helper that starts work idles
 * afterwards, and await polls with short sleeps for answers that come from other threads.
 */
package com.eltero.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.eltero.app.data.LocalDataCenter;
import com.eltero.app.view.activities.MainActivity;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the screens as a user does: launches them, taps views by their text, waits for the
 * content site and the store to answer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /** The store lives as long as the process: each test starts logged out with it empty. */
    @Before
    public void emptyStore() {
        // Logged out first, so every test begins with no current user.
        AVUser.logOut();
        for (String className : new String[]{"CollectionRecord", "ErrorNoteBook", "_User"}) {
            // Each find calls back with the class's records, and each record is then deleted. The
            // idle() below lets the callbacks posted to the main looper run before the test body.
            new AVQuery<AVObject>(className).findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    for (AVObject object : list) {
                        object.deleteInBackground();
                    }
                }
            });
        }
        idle();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // initView and initData have already run.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The intent that from started last, checked to be for cls. */
    protected static Intent started(Activity from, Class<?> cls) {
        // Takes the next intent off Robolectric's queue of started activities. Calls check starts
        // one by one in order, and a second call for the same start fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Launches the screen that from started, as the system would. */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Builds the activity from the very intent that was started, so its extras reach
        // getIntent().
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Home, once it has synced the directory from the content site. */
    protected static MainActivity home() throws InterruptedException {
        MainActivity main = launch(MainActivity.class);
        // Waits for the directory sync that launching home starts; the content site is expected to
        // serve four lines.
        await(() -> LocalDataCenter.instance().getMuLuData().size() == 4);
        return main;
    }

    /** Pulls the list down, as a finger would. */
    protected static void pull(SwipeRefreshLayout refreshLayout) throws ReflectiveOperationException {
        // setRefreshing(true) does not notify the listener, so the listener is read from the
        // private mListener field and called directly, as a drag would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        idle();
    }

    protected static void idle() {
        // Runs every task already posted to the main looper whose time has come; delayed tasks
        // wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the clock forward and runs the tasks due within that time, such as the 1500 ms
        // auto-close of BaseActivity's tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until done holds, for the content site's answers. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds. Each round drains the main looper so that
        // results posted from the IO thread are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** How many records of the class the store holds, for all users. */
    protected static int count(String className) {
        // Stays -1 if the callback has not run by the time idle() returns, which shows up as a
        // count mismatch instead of a hang.
        final int[] count = {-1};
        new AVQuery<AVObject>(className).countInBackground(new CountCallback() {
            @Override
            public void done(int n, AVException e) {
                count[0] = n;
            }
        });
        idle();
        return count[0];
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown TextView whose text is text, or null. */
    protected static TextView find(View view, String text) {
        // isShown needs the view and all its ancestors to be visible and attached, so hidden
        // views, such as a logout row set to GONE, are never found.
        if (!view.isShown()) {
            return null;
        }
        // Matches the whole text exactly. The search is depth-first, so the first match in child
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, or the nearest view around it that takes taps. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // Walks up from the label to the first ancestor with a click listener, such as the list
        // row that holds the label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick runs the listener at once; idle() then delivers anything the listener
        // posted.
        view.performClick();
        idle();
    }

    /** Every shown text below view (titles of QMUI bars too), a line each. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // QMUIQQFaceView is not a TextView, so its text is read separately; this is how titles in
        // QMUI top bars get included.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof QMUIQQFaceView ? ((QMUIQQFaceView) view).getText() : null;
        // Only shown, non-empty texts are added. Children are still visited, but their isShown is
        // false too when this view is hidden.
        if (view.isShown() && text != null && text.length() > 0) {
            texts.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
