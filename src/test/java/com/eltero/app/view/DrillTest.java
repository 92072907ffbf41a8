/*
 * Drives the fill-in-the-blank drill, the error notebook and its detail screen through the app's
 * own views, and all but one test start from a fresh home screen. fill is the core helper: it
 * scans the directory held by LocalDataCenter for the line whose shown pieces match the drill's
 * four children, then types either the right pieces or 错错错 into the two empty boxes. mistake
 * builds on fill to save one wrong answer and return that whole line. Saved mistakes need a
 * current user, so the tests that read the notebook first register one through
 * AccountsTest.register.
 */
package com.eltero.app.view;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVUser;
import com.eltero.R;
import com.eltero.app.ScreenTestBase;
import com.eltero.app.data.LocalDataCenter;
import com.eltero.app.data.bean.ErrorNoteBookBean;
import com.eltero.app.data.bean.MuLuBean;
import com.eltero.app.view.activities.ErrorDetailActivity;
import com.eltero.app.view.activities.ErrorNoteBookActivity;
import com.eltero.app.view.activities.LoginActivity;
import com.eltero.app.view.activities.MainActivity;
import com.eltero.app.view.activities.ReciteTestActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The fill-in-the-blank drill, the error notebook and its detail screen.
 */
public class DrillTest extends ScreenTestBase {
    /**
     * The home screen that home() opens before each test; the drill and the notebook are reached
     * by tapping its entries.
     */
    private MainActivity main;

    @Before
    public void startHome() throws InterruptedException {
        main = home();
    }

    @Test
    public void drillChecksTheBlanksAndAsksForALogin() {
        click(root(main), "「 默写填空 」");
        // While logged out, the drill's first opening asks for a login, and 去登录 starts
        // LoginActivity, but the drill itself stays open for the rest of the test.
        ReciteTestActivity drill = open(main, ReciteTestActivity.class);
        assertTrue(texts(dialog()).contains("登录后错题自动加入错题本！是否登录？"));
        click(dialog(), "去登录");
        started(drill, LoginActivity.class);

        // With both boxes still empty, the check refuses with a toast instead of judging the
        // answer.
        click(root(drill), "「确认无误」");
        assertEquals("请填写完整！", toast());
        String[] line = fill(drill, true);
        click(root(drill), "「确认无误」");
        assertTrue(texts(dialog()).contains("🎉恭喜你答对了！"));
        click(dialog(), "继续练习");

        line = fill(drill, false);
        click(root(drill), "「确认无误」");
        // line holds all four pieces, not only the blanked ones, so for "1.人之初 性本善 性相近 习相远" the
        // dialog must read 正确：「人之初，性本善，性相近，习相远」.
        assertTrue(texts(dialog()).contains("填空错误！\n\n正确：「" + String.join("，", line) + "」"));
        // Logged out, nothing is saved.
        assertEquals(0, count("ErrorNoteBook"));
        click(dialog(), "继续练习");
        // The count starts afresh on the new line.
        fill(drill, true);
        click(root(drill), "「确认无误」");
        assertTrue(texts(dialog()).contains("🎉恭喜你答对了！"));
        click(dialog(), "继续练习");

        // fill then asserts that the newly drawn line also shows four children with two empty
        // boxes, and fails if no directory line matches.
        drill.findViewById(R.id.imgRefresh).performClick();
        assertEquals("换一个~", toast());
        fill(drill, true);
    }

    @Test
    public void blanksTakeThreeChineseCharactersAtMost() {
        ReciteTestActivity drill = launch(ReciteTestActivity.class);
        EditText blank = blanks(drill)[0];
        // Latin letters and digits are refused outright, so the box stays empty, while a fourth
        // Chinese character is cut off.
        blank.setText("ab1");
        assertEquals("", blank.getText().toString());
        blank.setText("天地人日");
        assertEquals("天地人", blank.getText().toString());
    }

    @Test
    public void notebookListsNewestFirstAndDeletes() throws ReflectiveOperationException {
        // Another user's mistake is theirs alone.
        AccountsTest.register("小军", "pw");
        // This record is stored under 小军's id; registering 小芳 next makes her the current user.
        mistake();
        AccountsTest.register("小芳", "pw");
        String first = mistake();
        assertEquals("😭 已加入错题本！", toast());
        click(root(main), "「 错题记录 」");
        ErrorNoteBookActivity notebook = open(main, ErrorNoteBookActivity.class);
        RecyclerView list = notebook.findViewById(R.id.rvContent);
        // texts ends each row with a newline, so one saved mistake shows as its content followed
        // by "\n".
        assertEquals(first + "\n", texts(list));
        String second = mistake();
        // The new mistake only appears after the pull to refresh, and then it sits above the older
        // one.
        pull(notebook.findViewById(R.id.refreshLayout));
        assertEquals(second + "\n" + first + "\n", texts(list));

        list.getChildAt(0).performClick();
        // started hands back the Intent, whose "detail" extra carries the tapped record with the
        // current user's id in uuid.
        ErrorNoteBookBean bean = (ErrorNoteBookBean) started(notebook, ErrorDetailActivity.class).getSerializableExtra("detail");
        assertEquals(second, bean.content);
        assertEquals(AVUser.getCurrentUser().getObjectId(), bean.uuid);

        list.getChildAt(0).performLongClick();
        assertTrue(texts(dialog()).contains("是否删除此错题？"));
        click(dialog(), "确定");
        assertEquals("\uD83D\uDE24 删除成功！", toast());
        // Every record of that line goes, but only this user's.
        assertTrue(second.equals(first) ? texts(list).isEmpty() : texts(list).equals(first + "\n"));
        assertEquals(second.equals(first) ? 1 : 2, count("ErrorNoteBook"));
    }

    @Test
    public void detailShowsTheRecordItIsHanded() {
        AccountsTest.register("小强", "pw");
        String content = mistake();
        click(root(main), "「 错题记录 」");
        ErrorNoteBookActivity notebook = open(main, ErrorNoteBookActivity.class);
        ((RecyclerView) notebook.findViewById(R.id.rvContent)).getChildAt(0).performClick();
        ErrorDetailActivity detail = open(notebook, ErrorDetailActivity.class);
        // The content after the first "." split on spaces, e.g. "3.昔孟母 择邻处 子不学 断机杼" gives four
        // pieces.
        String[] pieces = content.substring(content.indexOf(".") + 1).split(" ");
        String texts = texts(root(detail));
        assertTrue(texts.contains("错题详情\n"));
        assertTrue(texts.contains("正确：「" + String.join("，", pieces) + "」\n"));
        // A time line with a four-digit year, two-digit month and day separated by slashes, then
        // hours and minutes.
        assertTrue(texts.matches("(?s).*\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d\n.*"));
        // Both blanks were answered 错错错: they are marked, and the answer shows them.
        int marked = texts.split("「").length - 2;
        assertEquals(2, marked);
        assertEquals(2, texts.split("错错错").length - 1);
    }

    /** Answers a drill wrongly at both blanks; returns the line's content. */
    private String mistake() {
        click(root(main), "「 默写填空 」");
        ReciteTestActivity drill = open(main, ReciteTestActivity.class);
        String[] line = fill(drill, false);
        click(root(drill), "「确认无误」");
        // Lets the posted save callback run so that the record and its toast exist before the next
        // step.
        idle();
        for (MuLuBean bean : LocalDataCenter.instance().getMuLuData()) {
            // fill returns only the pieces after the number, so the line is found by its ending.
            if (bean.content.endsWith(String.join(" ", line))) {
                return bean.content;
            }
        }
        // Reached only if no directory line ends with the typed pieces.
        throw new AssertionError();
    }

    private static EditText[] blanks(ReciteTestActivity drill) {
        LinearLayout content = drill.findViewById(R.id.llContent);
        // Sized for the drill's two boxes; a third EditText would throw
        // ArrayIndexOutOfBoundsException, and fewer leave null entries.
        EditText[] blanks = new EditText[2];
        for (int i = 0, n = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EditText) {
                blanks[n++] = (EditText) content.getChildAt(i);
            }
        }
        return blanks;
    }

    /** Finds the drawn line by its shown pieces and fills both blanks, rightly or not. */
    private static String[] fill(ReciteTestActivity drill, boolean right) {
        LinearLayout content = drill.findViewById(R.id.llContent);
        // Four pieces in order, two shown as text and two as empty edit boxes.
        assertEquals(4, content.getChildCount());
        for (MuLuBean bean : LocalDataCenter.instance().getMuLuData()) {
            String[] pieces = bean.content.substring(bean.content.indexOf(".") + 1).split(" ");
            boolean shown = true;
            for (int i = 0; i < 4; i++) {
                TextView piece = (TextView) content.getChildAt(i);
                // EditText extends TextView, so the cast above holds for every child; an empty box
                // fits any piece, and a text view must equal the piece at its position, so boxes
                // that are already filled match no line.
                shown &= piece instanceof EditText ? piece.getText().length() == 0 : pieces[i].equals(piece.getText().toString());
            }
            if (shown) {
                for (int i = 0; i < 4; i++) {
                    if (content.getChildAt(i) instanceof EditText) {
                        ((EditText) content.getChildAt(i)).setText(right ? pieces[i] : "错错错");
                    }
                }
                return pieces;
            }
        }
        // fail throws, so the null below is never returned.
        fail("no such line");
        return null;
    }
}
