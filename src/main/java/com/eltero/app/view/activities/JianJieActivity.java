/*
 * Shows a fixed introduction to the Three Character Classic in a vertical text view inside a
 * horizontal scroller, with a back button in the top bar.
 */
package com.eltero.app.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.eltero.R;
import com.eltero.app.utils.FontUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIVerticalTextView;

public class JianJieActivity extends BaseActivity {

    private QMUITopBar topBar;
    private HorizontalScrollView svContent;
    private QMUIVerticalTextView tvValueOne;

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        tvValueOne = findViewById(R.id.tvValueOne);
        svContent = findViewById(R.id.svContent);
        topBar.setTitle("三字经简介");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each \n-separated line summarises one stretch of the text, from one quoted opening line
        // to another.
        FontUtils.setText(tvValueOne, "从“人之初，性本善”到“人不学，不知义”，讲述的是教育和学习对儿童成长的重要性，后天教育及时，方法正确，可以使儿童成为有用之材；\n" +
                "从“为人子，方少时”至“首孝悌，次见闻”强调儿童要懂礼仪要孝敬父母、尊敬兄长，并举了黄香和孔融的例子；\n" +
                "从“知某数，识某文”到“此十义，人所同”介绍的是生活中的一些名物常识，有数字、三才、三光、三纲、四时、四方、五行、五常、六谷、六畜、七情、八音、九族、十义，方方面面，一应俱全，而且简单明了；\n" +
                "从“凡训蒙，须讲究”到“文中子，及老庄”介绍中国古代的重要典籍和儿童读书的程序，这部分列举的书籍有四书、六经、三易、四诗、三传、五子，基本包括了儒家的典籍和部分先秦诸子的著作；\n" +
                "从“经子通，读诸史”到“通古今，若亲目”讲述的是从三皇至清代的朝代变革，一部中国史的基本面貌尽在其中；\n" +
                "从“口而诵，心而维”至“戒之哉，宜勉力”强调学习要勤奋刻苦、孜孜不倦，只有从小打下良好的学习基础，长大才能有所作为，“上致君，下泽民”。");

        // fullScroll needs the content's measured width, which does not exist yet during initView,
        // so the call is posted 500 ms later; it then moves the view to its right-hand end.
        svContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                svContent.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 500);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_jianjie;
    }
}
