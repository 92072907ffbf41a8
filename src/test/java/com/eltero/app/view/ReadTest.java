/*
 * Tests the read screen and the directory: highlighting and resuming the saved line, paging
 * between the first and last lines, a failed load, reading aloud, auto-read, and collecting.
 * Home's sync in the @Before fills LocalDataCenter with the four directory lines that read(id)
 * opens by position. Progress is kept under SPUtils' "index" key as a 0-based id and the switch
 * under "autoRead". Speech is checked through the last ShadowLog message for the SpeechSynthesizer
 * tag, which names the speaker, and collections through the count of stored CollectionRecord
 * objects.
 */
package com.eltero.app.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltero.R;
import com.eltero.app.ScreenTestBase;
import com.eltero.app.data.LocalDataCenter;
import com.eltero.app.data.bean.MuLuBean;
import com.eltero.app.utils.SPUtils;
import com.eltero.app.view.activities.LoginActivity;
import com.eltero.app.view.activities.MainActivity;
import com.eltero.app.view.activities.MeActivity;
import com.eltero.app.view.activities.MuLuActivity;
import com.eltero.app.view.activities.ReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading and the directory, against the content site's stand-in.
 */
public class ReadTest extends ScreenTestBase {
    private MainActivity main;

    /** Home syncs the directory when it is empty. */
    @Before
    public void startHome() throws InterruptedException {
        main = home();
    }

    @Test
    public void directoryHighlightsTheSavedLineAndOpensOne() throws InterruptedException {
        // A saved index of 2 is the third line; ids are 0-based while the titles count from 1.
        SPUtils.put(main, "index", 2);
        click(root(main), "「三字经目录」");
        MuLuActivity muLu = open(main, MuLuActivity.class);
        RecyclerView list = muLu.findViewById(R.id.rvContent);
        // The list fills asynchronously, so the test waits until its four rows exist.
        await(() -> list.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(muLu.getResources().getColor(i == 2 ? R.color.color_text_sel_bg : R.color.color_black),
                    ((TextView) list.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals("2.苟不教 性乃迁 教之道 贵以专", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        Intent read = started(muLu, ReadActivity.class);
        // Row 1 hands over the bean with id 1, and CLEAR_TOP brings back a read screen already on
        // the stack instead of stacking another.
        assertEquals(1, ((MuLuBean) read.getSerializableExtra("detail")).id);
        assertTrue((read.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void readResumesTheSavedLineOrStartsOver() throws InterruptedException {
        SPUtils.put(main, "index", 2);
        click(root(main), "「 开始学习 」");
        ReadActivity read = open(main, ReadActivity.class);
        // Index 2 is offered as line "3.…", the id-2 bean.
        assertTrue(texts(dialog()).contains("上次学习到了「3.昔孟母 择邻处 子不学 断机杼」。是否继续上次学习？"));
        click(dialog(), "确定");
        awaitDetails(read);
        String texts = texts(root(read));
        assertTrue(texts.contains("3.昔孟母 择邻处 子不学 断机杼\n"));
        assertTrue(texts.contains("昔孟母，择邻处，子不学，断机杼\n"));
        assertTrue(texts.contains("孟子的母亲为他选择好邻居而三次搬家"));
        // This line's 启示 is empty, so its section is hidden.
        assertEquals(View.GONE, read.findViewById(R.id.llQiShi).getVisibility());
        assertTrue(texts.contains("处：居住。杼：织布机上的梭子。"));

        // Built without a detail extra, this screen asks again; 取消 starts from the first line,
        // whose 启示 is not empty, so its section shows.
        read = Robolectric.buildActivity(ReadActivity.class).setup().get();
        click(dialog(), "取消");
        awaitDetails(read);
        assertTrue(texts(root(read)).contains("人之初，性本善，性相近，习相远\n"));
        assertEquals(View.VISIBLE, read.findViewById(R.id.llQiShi).getVisibility());
    }

    @Test
    public void pagesStopAtTheFirstAndLastLine() throws InterruptedException {
        ReadActivity read = read(0);
        click(root(read), "上一页");
        assertEquals("已经是第一页了！", toast());
        click(root(read), "下一页");
        awaitDetails(read);
        assertTrue(texts(root(read)).contains("苟不教，性乃迁，教之道，贵以专\n"));
        // Moving to the next page also saves its id as the progress.
        assertEquals(1, SPUtils.get(read, "index", 0));
        read = read(3);
        click(root(read), "下一页");
        assertEquals("已经是最后一页了！", toast());
        click(root(read), "上一页");
        // Stepping back from the last line (id 3) saves id 2.
        assertEquals(2, SPUtils.get(read, "index", 0));
    }

    @Test
    public void aFailedLoadOffersARetry() throws InterruptedException {
        // A detail path that the content source does not serve makes the load fail, and the empty
        // view turns into a retry prompt.
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, new Intent()
                .putExtra("detail", new MuLuBean(0, "1.人之初 性本善 性相近 习相远", "detail/missing.json"))).setup().get();
        await(() -> texts(root(read)).contains("加载失败\n点击重试\n"));
    }

    @Test
    public void speakersReadAloudInTheChosenVoice() throws InterruptedException {
        ReadActivity read = read(0);
        idleFor(1500);
        assertEquals("speaker 0: 人之初，性本善，性相近，习相远", spoken());
        read.findViewById(R.id.imgZhuShiLaBa).performClick();
        assertEquals("speaker 0: 初：开始。性：本性。习：习染、习惯。", spoken());
        // 童声 toggles the voice: speaker 4 after the first tap and back to speaker 0 after the
        // second, each with its own toast.
        click(root(read), "童声");
        assertEquals("已切换至童声模式！", toast());
        read.findViewById(R.id.imgJieShiLaBa).performClick();
        assertTrue(spoken().startsWith("speaker 4: 人生下来时"));
        read.findViewById(R.id.imgQiShiLaBa).performClick();
        assertTrue(spoken().startsWith("speaker 4: 好的环境"));
        click(root(read), "童声");
        assertEquals("已切换至标准模式！", toast());
        read.findViewById(R.id.tvTitleLaBa).performClick();
        assertEquals("speaker 0: 人之初，性本善，性相近，习相远", spoken());
        assertEquals("开始播放", toast());
    }

    @Test
    public void autoReadOffSpeaksNothing() throws InterruptedException {
        SPUtils.put(main, "autoRead", false);
        read(1);
        idleFor(1500);
        // With auto-read off, not a single message is logged under the speech tag.
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").isEmpty());
    }

    @Test
    public void collectTogglesAndAsksForALogin() throws InterruptedException {
        ReadActivity read = read(1);
        click(root(read), "收藏");
        // Logged out, 收藏 only opens the login screen.
        started(read, LoginActivity.class);
        AccountsTest.register("小华", "pw");
        click(root(read), "收藏");
        assertEquals("😄 收藏成功！", toast());
        assertEquals(R.drawable.ic_shoucang_sel, collectIcon(read));
        click(root(read), "收藏");
        assertEquals(R.drawable.ic_shoucang, collectIcon(read));
        // A new screen on the line finds it no longer collected.
        read = read(1);
        assertEquals(R.drawable.ic_shoucang, collectIcon(read));
        // Another user's record neither shows as this user's nor is removed by this user's tap.
        click(root(read), "收藏");
        AccountsTest.register("小亮", "pw");
        read = read(1);
        assertEquals(R.drawable.ic_shoucang, collectIcon(read));
        click(root(read), "收藏");
        assertEquals(R.drawable.ic_shoucang_sel, collectIcon(read));
        // One record for each user: 小亮's tap added his own instead of removing 小华's.
        assertEquals(2, count("CollectionRecord"));
    }

    @Test
    public void directoryAndMeOpenFromRead() throws InterruptedException {
        ReadActivity read = read(0);
        click(root(read), "目录");
        started(read, MuLuActivity.class);
        read.findViewById(R.id.imgMe).performClick();
        started(read, MeActivity.class);
    }

    private static ReadActivity read(int id) throws InterruptedException {
        // id is the position in the directory list, which lines up with the bean ids here.
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, new Intent()
                .putExtra("detail", LocalDataCenter.instance().getMuLuData().get(id))).setup().get();
        awaitDetails(read);
        return read;
    }

    /** The drawable the 收藏 icon shows. */
    private static int collectIcon(ReadActivity read) {
        // Robolectric's shadow of the drawable tells which resource it was created from.
        return shadowOf(read.findViewById(R.id.imgShouCang).getBackground()).getCreatedFromResId();
    }

    private static void awaitDetails(ReadActivity read) throws InterruptedException {
        // The details count as loaded once the empty view is hidden.
        await(() -> !read.findViewById(R.id.emptyView).isShown());
    }

    private static String spoken() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SpeechSynthesizer");
        // The latest message under the tag; if nothing was logged, size() − 1 is −1 and get
        // throws.
        return logs.get(logs.size() - 1).msg;
    }
}
