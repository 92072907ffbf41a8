/*
 * Runs a fill-in-the-blank recall drill. drawView picks a random entry from LocalDataCenter's
 * list, splits its text after the first '.' into space-separated parts, and lays out the first
 * four in llContent, with two random parts replaced by input boxes. Submitting calls check, which
 * first insists every box is filled, then compares each box with its part. It then shows a success
 * dialog, or shows the full answer and, for a logged-in user, saves the mistake to the cloud
 * ErrorNoteBook class. The mistake fields persist across submissions until cleanData resets them,
 * which both dialogs' continue actions do right after drawing a new question.
 */
package com.eltero.app.view.activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.eltero.R;
import com.eltero.app.data.LocalDataCenter;
import com.eltero.app.data.bean.MuLuBean;
import com.eltero.app.utils.CollectionUtil;
import com.eltero.app.utils.FontUtils;
import com.eltero.app.utils.Toasts;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ReciteTestActivity extends BaseActivity {
    private ImageView imgBack, imgRefresh;
    private LinearLayout llContent;
    private TextView tvSubmit;
    /**
     * Two distinct child positions out of 0..3 that render as input boxes; rebuilt on each
     * drawView.
     */
    private int[] blankIndexes;
    /**
     * Parts of the current entry's text after its first '.', split on single spaces; index i
     * matches child i of llContent because drawView adds exactly one child per index 0..3.
     */
    private String[] questionStr;
    private MuLuBean reciteTestBean;
    /**
     * Set by check when any box differs from its part; stays true until cleanData, so it must be
     * reset before the next question is judged.
     */
    private boolean isError = false;
    /**
     * Child texts collected by check in child order, serialized to a JSON string for the upload.
     */
    private JSONArray errorList = new JSONArray();
    /**
     * Child positions (0..3) of wrong boxes, uploaded alongside errorList.
     */
    private JSONArray errorIndexList = new JSONArray();

    @Override
    protected int layoutId() {
        return R.layout.activity_recite_test;
    }

    @Override
    protected void initView() {
        imgBack = findViewById(R.id.imgBack);
        imgRefresh = findViewById(R.id.imgRefresh);
        llContent = findViewById(R.id.llContent);
        tvSubmit = findViewById(R.id.tvSubmit);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasts.show("换一个~");
                drawView();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
        FontUtils.setText(tvSubmit, "「确认无误」");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Draws at once when entries are already cached; otherwise waits for the sync so drawView
        // does not run against an empty list, and leaves the screen if the sync fails.
        if (CollectionUtil.isEmpty(LocalDataCenter.instance().getMuLuData())) {
            LocalDataCenter.instance().syncMuLuData(new LocalDataCenter.SyncMuLuDataCallBack() {
                @Override
                public void onGetMuLuDataSuccess(List<MuLuBean> data) {
                    drawView();
                }

                @Override
                public void onGetMuLuDataFailure(Throwable throwable) {
                    Toasts.show("数据异常，请反馈给我们谢谢！");
                    onBackPressed();
                }
            });
        } else {
            drawView();
        }
        // Runs independently of the sync above, so the prompt can appear while data is still
        // loading; back and outside touches cannot dismiss it, only one of its two actions.
        if (AVUser.getCurrentUser() == null) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("登录后错题自动加入错题本！是否登录？")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addAction("不登录", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("去登录", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            startActivity(LoginActivity.class);
                        }
                    }).create(R.style.QMUI_Dialog).show();
        }
    }

    private void drawView() {
        llContent.removeAllViews();
        // A fresh array literal is passed each time because getDifferentNums rearranges the array
        // it receives.
        blankIndexes = getDifferentNums(2, new int[]{0, 1, 2, 3});
        // With min 0 every index from 0 to size-1 is equally likely.
        int listIndex = getRandomNum(0, LocalDataCenter.instance().getMuLuData().size() - 1);
        reciteTestBean = LocalDataCenter.instance().getMuLuData().get(listIndex);
        // Drops everything up to and including the first '.', or nothing if there is none (indexOf
        // gives -1, so substring starts at 0); e.g. content "7.aa bb cc dd" gives
        // ["aa","bb","cc","dd"]. At least four parts are needed for the loop below.
        questionStr = reciteTestBean.content.substring(reciteTestBean.content.indexOf(".") + 1, reciteTestBean.content.length()).split(" ");
        int textSize = 50;
        // Exactly four children are added in part order, so child i always corresponds to
        // questionStr[i].
        for (int i = 0; i < 4; i++) {
            String s = questionStr[i];
            // For blankIndexes {2, 0}, parts 0 and 2 become boxes and parts 1 and 3 are shown as
            // text.
            if (blankIndexes[0] == i || blankIndexes[1] == i) {
                EditText editText = new EditText(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(params);
                // Input is capped at three characters, and inserted text that is not wholly in the
                // checkChinese range is dropped by returning an empty replacement; returning null
                // keeps the insertion unchanged.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3), new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!checkChinese(source.toString())) {
                            return "";
                        } else {
                            return null;
                        }
                    }
                }});
                editText.setLines(1);
                editText.setSingleLine(true);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                editText.setHintTextColor(getResources().getColor(R.color.colorAccent));
                editText.setTextColor(getResources().getColor(R.color.primaryText));
                editText.setHint("请填空");
                llContent.addView(editText);
            } else {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                textView.setTextColor(getResources().getColor(R.color.primaryText));
                textView.setText(s);
                llContent.addView(textView);
            }
        }
    }

    /**
     * True only for a non-empty string made up wholly of characters from U+4E00 to U+9FA5, the
     * main CJK unified ideograph block; the empty string fails because of the +.
     */
    public static boolean checkChinese(String str) {
        return Pattern.matches("^[\u4E00-\u9FA5]+$", str);
    }

    /**
     * Validates in two passes so nothing is recorded while a box is blank: the first pass returns
     * on any empty box, and the second judges each box against questionStr at the same child
     * index.
     */
    private void check() {
        for (int i = 0; i < llContent.getChildCount(); i++) {
            View view = llContent.getChildAt(i);
            if (view instanceof EditText) {
                if (TextUtils.isEmpty(((EditText) view).getText().toString())) {
                    Toasts.show("请填写完整！");
                    return;
                }
            }
        }
        for (int i = 0; i < llContent.getChildCount(); i++) {
            View view = llContent.getChildAt(i);
            if (view instanceof EditText) {
                // Exact string match, so any differing character marks the box wrong and records
                // its entered text and position.
                if (!questionStr[i].equals(((EditText) view).getText().toString())) {
                    isError = true;
                    errorIndexList.put(i);
                    errorList.put(((EditText) view).getText().toString());
                }
            } else {
                // Fixed text parts are added to errorList too, keeping it in child order.
                errorList.put(((TextView) view).getText().toString());
            }
        }
        // The dialog is shown at once either way, since saveInBackground returns before the save
        // completes.
        if (isError) {
            if (AVUser.getCurrentUser() != null) {
                uploadError();
            }
            showErrorDialog();
        } else {
            showCorrectDialog();
        }
    }

    /**
     * Saves one ErrorNoteBook record tagged with the user's object id under uuid, copying the
     * entry's id, content and url plus the two JSON arrays as strings; the callback only reports
     * the outcome in a toast. check calls it only when a user is logged in, because getCurrentUser
     * is dereferenced without a check.
     */
    private void uploadError() {
        AVObject errorNoteBook = new AVObject("ErrorNoteBook");
        errorNoteBook.put("uuid", AVUser.getCurrentUser().getObjectId());
        errorNoteBook.put("id", reciteTestBean.id);
        errorNoteBook.put("content", reciteTestBean.content);
        errorNoteBook.put("url", reciteTestBean.url);
        errorNoteBook.put("errorList", errorList.toString());
        errorNoteBook.put("errorIndexList", errorIndexList.toString());
        // Time is stored as formatted text in the device's default time zone, with a 24-hour clock
        // and minute precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        errorNoteBook.put("time", formatter.format(Calendar.getInstance().getTime()));
        errorNoteBook.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Toasts.show("😭 已加入错题本！");
                } else {
                    Toasts.show("😤 加入错题本失败！");
                }
            }
        });
    }

    /**
     * Resets the per-question mistake state that check accumulates.
     */
    private void cleanData() {
        isError = false;
        errorList = new JSONArray();
        errorIndexList = new JSONArray();
    }

    private void showCorrectDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("🎉恭喜你答对了！")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addAction("不练习了", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                })
                .addAction("继续练习", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // drawView touches only the views and question fields and cleanData only
                        // the mistake fields, so this order does not change the result.
                        drawView();
                        cleanData();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    private void showErrorDialog() {
        StringBuilder sb = new StringBuilder();
        StringBuilder trueSb = new StringBuilder();
        sb.append("填空错误！\n\n");
        trueSb.append("正确：「");
        // Shows the whole stored answer: the text after the first '.' with each space turned into
        // a full-width comma, e.g. "aa bb" becomes "aa，bb".
        trueSb.append(reciteTestBean.content.substring(reciteTestBean.content.indexOf(".") + 1, reciteTestBean.content.length()).replace(" ", "，"));
        trueSb.append("」");
        sb.append(trueSb);
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(sb)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addAction("不练习了", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                })
                .addAction("继续练习", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        drawView();
                        cleanData();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * 从整数数组中随机获取m个不重复的数
     */
    private int[] getDifferentNums(int m, int[] arr) {
        int[] result = new int[m];
        int n = arr.length;
        // Partial Fisher–Yates draw: each pick takes a random slot among the first n, moves the
        // last live value into it and shrinks n, so no value is taken twice. For m=2 on {0,1,2,3},
        // slot 1 yields 1 and the array becomes {0,3,2,3} with n=3, so the next pick comes from
        // {0,3,2}. It rearranges arr in place and needs m no larger than arr.length.
        for (int i = 0; i < m; i++) {
            int slot = (int) (Math.random() * n);
            result[i] = arr[slot];
            arr[slot] = arr[n - 1];
            n--;
        }
        return result;
    }

    /**
     * Returns 0..max, with results below min raised to min, so the spread is uniform only when min
     * is 0. max must be at least 0 or nextInt throws.
     */
    private int getRandomNum(int min, int max) {
        Random random = new Random();
        int result = random.nextInt(max + 1);
        if (result < min) {
            result = min;
        }
        return result;
    }
}
