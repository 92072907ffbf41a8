/*
 * Rebuilds a wrong answer for display from one serialized record. It drops everything up to the
 * first dot, splits the rest at spaces into blanks, brackets the blanks whose indices
 * errorIndexList holds, and joins the given answers from errorList with full-width commas.
 * Everything is parsed once in initData, and nothing is saved.
 */
package com.eltero.app.view.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltero.R;
import com.eltero.app.data.bean.ErrorNoteBookBean;
import com.eltero.app.utils.FontUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one error notebook record handed over as "detail": the line with the blanks answered
 * wrongly marked 「」, the answer as given, the right line and the time.
 */
public class ErrorDetailActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvTitle, tvContent, tvAnswer, tvRight, tvTime;

    @Override
    protected int layoutId() {
        return R.layout.activity_error_detail;
    }

    @Override
    protected void initView() {
        imgBack = findViewById(R.id.imgBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvAnswer = findViewById(R.id.tvAnswer);
        tvRight = findViewById(R.id.tvRight);
        tvTime = findViewById(R.id.tvTime);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("错题详情");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Throws NullPointerException later if the intent has no "detail" extra.
        ErrorNoteBookBean bean = (ErrorNoteBookBean) getIntent().getSerializableExtra("detail");
        // The pieces after the first ".", as the drill cut them.
        String line = bean.content.substring(bean.content.indexOf(".") + 1);
        // If the content has no dot, indexOf gives -1 and the whole content is kept.
        String[] pieces = line.split(" ");
        StringBuilder answer = new StringBuilder();
        try {
            JSONArray errorIndexList = new JSONArray(bean.errorIndexList);
            for (int i = 0; i < errorIndexList.length(); i++) {
                int index = errorIndexList.getInt(i);
                // For "1.人之初 性本善 性相近 习相远" with errorIndexList [1], pieces[1] becomes 「性本善」, so the
                // content shows 人之初，「性本善」，性相近，习相远.
                pieces[index] = "「" + pieces[index] + "」";
            }
            JSONArray errorList = new JSONArray(bean.errorList);
            for (int i = 0; i < errorList.length(); i++) {
                // The first answer has no separator and each later one is preceded by "，", so
                // ["a","b"] gives a，b.
                answer.append(i == 0 ? "" : "，").append(errorList.getString(i));
            }
        } catch (JSONException e) {
            // If either array is not valid JSON, the raw errorList text becomes the answer. Any
            // brackets applied before the failure stay in pieces.
            answer.append(bean.errorList);
        }
        FontUtils.setText(tvContent, TextUtils.join("，", pieces));
        tvAnswer.setText("你的答案：" + answer);
        // Built from line, not from pieces, so the right answer shows without brackets and with
        // every space turned into "，".
        tvRight.setText("正确：「" + line.replace(" ", "，") + "」");
        tvTime.setText(bean.time);
    }
}
