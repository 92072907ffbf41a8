/*
 * Covers the account screens end to end against the store. It tests registering and the refusal of
 * a name already taken, and logging in with empty, wrong and right passwords. It also tests the
 * user page before and after login, and the favourites list: its order, opening a row, refreshing
 * by pulling, and removing a row. The helper register signs up through the real screen and leaves
 * that user logged in; collect taps the favourite button on a reading screen built with a line as
 * its extra.
 */
package com.eltero.app.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVUser;
import com.eltero.R;
import com.eltero.app.ScreenTestBase;
import com.eltero.app.data.bean.MuLuBean;
import com.eltero.app.view.activities.ErrorNoteBookActivity;
import com.eltero.app.view.activities.LoginActivity;
import com.eltero.app.view.activities.MainActivity;
import com.eltero.app.view.activities.MeActivity;
import com.eltero.app.view.activities.ReadActivity;
import com.eltero.app.view.activities.RegisterActivity;
import com.eltero.app.view.activities.SettingActivity;
import com.eltero.app.view.activities.ShouCangActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Login, Register, Me and Favourites.
 */
public class AccountsTest extends ScreenTestBase {

    @Test
    public void registerSignsUpOnceAName() {
        LoginActivity login = launch(LoginActivity.class);
        // The tap only queues an intent; open() builds RegisterActivity from it.
        click(root(login), "没有账号？去注册");
        RegisterActivity register = open(login, RegisterActivity.class);
        // Tapped with empty fields: validation refuses before anything is sent to the store.
        click(root(register), "注册");
        assertEquals("用户名或密码不能为空", toast());
        fill(register, R.id.edtUsername, "小明", R.id.edtPassword, "123456", R.id.edtDiQu, "北京", R.id.edtQianMing, "好好学习");
        click(root(register), "注册");
        assertEquals("注册成功", toast());
        assertTrue(register.isFinishing());
        // The text typed into edtDiQu comes back as the current user's area.
        assertEquals("北京", AVUser.getCurrentUser().getString("area"));
        // The same name again: the store refuses it and the screen stays.
        register = launch(RegisterActivity.class);
        // The same name with a different password, on a fresh screen.
        fill(register, R.id.edtUsername, "小明", R.id.edtPassword, "654321");
        click(root(register), "注册");
        assertEquals("用户名已被注册", toast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void loginRefusesWrongPasswordsAndLetsTheRightOneIn() {
        register("小红", "secret");
        AVUser.logOut();
        LoginActivity login = launch(LoginActivity.class);
        // Tapped with empty fields, so the first toast is the validation message.
        click(root(login), "登录");
        assertEquals("用户名或密码不能为空", toast());
        fill(login, R.id.edtUsername, "小红", R.id.edtPassword, "wrong");
        click(root(login), "登录");
        // A wrong password shows the store's own message, and no user becomes current.
        assertEquals("用户名和密码不匹配", toast());
        assertNull(AVUser.getCurrentUser());
        fill(login, R.id.edtUsername, "小红", R.id.edtPassword, "secret");
        click(root(login), "登录");
        assertEquals("登录成功", toast());
        // Finishing after success is what returns control to the screen that asked.
        assertTrue(login.isFinishing());
        // The screen that asked for a login now lets the user through.
        MainActivity main = launch(MainActivity.class);
        // Home's button label, with its corner brackets and spaces, must match exactly for find to
        // locate it.
        click(root(main), "「 错题记录 」");
        started(main, ErrorNoteBookActivity.class);
    }

    @Test
    public void meShowsTheUserAndOpensTheRows() {
        // Kept as a controller so that the test can drive the lifecycle by hand below.
        ActivityController<MeActivity> controller = Robolectric.buildActivity(MeActivity.class).setup();
        MeActivity me = controller.get();
        assertTrue(texts(root(me)).contains("未登录"));
        // Null because the logout row is GONE and find skips hidden views.
        assertNull(find(root(me), "退出登录"));
        click(root(me), "我的收藏");
        assertEquals("请先登录", toast());
        // Each started() call takes one intent, so each tap is checked against its own start.
        started(me, LoginActivity.class);
        click(root(me), "错题本");
        started(me, LoginActivity.class);
        click(root(me), "未登录");
        started(me, LoginActivity.class);

        // Back from logging in, the page shows the user.
        register("小刚", "pw");
        // Stops, restarts and resumes the page so its resume refresh runs again and picks up the
        // user that register() left logged in.
        controller.pause().stop().restart().start().resume();
        idle();
        // register() set area 上海 and signature 爱读书; the page shows the name, then area and
        // signature joined by two spaces.
        assertTrue(texts(root(me)).contains("小刚\n上海  爱读书\n"));
        click(root(me), "我的收藏");
        started(me, ShouCangActivity.class);
        click(root(me), "错题本");
        started(me, ErrorNoteBookActivity.class);
        click(root(me), "设置");
        started(me, SettingActivity.class);
        click(root(me), "退出登录");
        // Logging out takes effect at once and starts no screen.
        assertNull(AVUser.getCurrentUser());
        assertTrue(texts(root(me)).contains("未登录"));
    }

    @Test
    public void favouritesListNewestFirstOpenAndRemove() throws Exception {
        // Another user's favourite is theirs alone.
        register("小东", "pw");
        collect(new MuLuBean(1, "2.苟不教 性乃迁 教之道 贵以专", "detail/1.json"));
        // Registering a second user makes that user current, so the favourites collected next
        // belong to the second user only.
        register("小丽", "pw");
        collect(new MuLuBean(0, "1.人之初 性本善 性相近 习相远", "detail/0.json"));
        collect(new MuLuBean(2, "3.昔孟母 择邻处 子不学 断机杼", "detail/2.json"));
        ShouCangActivity shouCang = launch(ShouCangActivity.class);
        final RecyclerView list = shouCang.findViewById(R.id.rvContent);
        idle();
        // Newest first: the line collected last is on top, and the first user's favourite is
        // missing.
        assertEquals("3.昔孟母 择邻处 子不学 断机杼\n1.人之初 性本善 性相近 习相远\n", texts(list));

        // Row 0 is the newest favourite, the line with id 2, and it goes to ReadActivity as the
        // detail extra.
        list.getChildAt(0).performClick();
        Intent read = started(shouCang, ReadActivity.class);
        assertEquals(2, ((MuLuBean) read.getSerializableExtra("detail")).id);

        // A line collected meanwhile shows after a pull.
        collect(new MuLuBean(1, "2.苟不教 性乃迁 教之道 贵以专", "detail/1.json"));
        // The list does not reload by itself; after the pull it holds three rows.
        pull(shouCang.findViewById(R.id.refreshLayout));
        assertEquals(3, list.getAdapter().getItemCount());

        // Long press on the top row, which is the line with id 1 collected just before the pull.
        list.getChildAt(0).performLongClick();
        assertTrue(texts(dialog()).contains("是否取消收藏？"));
        click(dialog(), "确定");
        assertEquals("😤 取消收藏成功！", toast());
        // Removing the row updates the list without a pull, leaving the earlier two rows.
        assertEquals("3.昔孟母 择邻处 子不学 断机杼\n1.人之初 性本善 性相近 习相远\n", texts(list));
        // Four records were stored: one by the first user and three by the second. Removing one
        // leaves three.
        assertEquals(3, count("CollectionRecord"));
    }

    /** Signs up through RegisterActivity, which leaves the user logged in. */
    static void register(String name, String password) {
        RegisterActivity register = launch(RegisterActivity.class);
        fill(register, R.id.edtUsername, name, R.id.edtPassword, password, R.id.edtDiQu, "上海", R.id.edtQianMing, "爱读书");
        click(root(register), "注册");
        // isFinishing confirms the sign-up succeeded before the caller goes on.
        assertTrue(register.isFinishing());
    }

    /** Taps 收藏 on the line's reading screen. */
    private static void collect(MuLuBean line) {
        // Built with the line as the detail extra, as a list screen would start it.
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class,
                new Intent().putExtra("detail", line)).setup().get();
        read.findViewById(R.id.llShouCang).performClick();
        idle();
        assertEquals("😄 收藏成功！", toast());
    }

    /**
     * Takes pairs of view id and text. An odd count throws ArrayIndexOutOfBoundsException at the
     * last id, and a wrong type in a pair throws ClassCastException.
     */
    static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }
}
