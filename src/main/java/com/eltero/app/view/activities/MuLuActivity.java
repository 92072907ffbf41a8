/*
 * Shows a table of contents as a scrolling list, highlights the entry saved under the "index"
 * preference, and opens ReadActivity for the tapped entry. initView builds the adapter over the
 * list field, and initData fills that list from LocalDataCenter's cache or by a sync call.
 * initData uses emptyView and quickAdapter, so it depends on initView having set them.
 */
package com.eltero.app.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltero.R;
import com.eltero.app.data.LocalDataCenter;
import com.eltero.app.data.bean.MuLuBean;
import com.eltero.app.utils.CollectionUtil;
import com.eltero.app.utils.FontUtils;
import com.eltero.app.utils.SPUtils;
import com.eltero.app.utils.Toasts;
import com.eltero.app.view.adapter.quickadapter.BaseAdapterHelper;
import com.eltero.app.view.adapter.quickadapter.BaseQuickAdapter;
import com.eltero.app.view.adapter.quickadapter.QuickAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.List;

public class MuLuActivity extends BaseActivity {

    private ImageView     imgBack;
    private TextView      tvTitle;
    private RecyclerView  rvContent;
    private QMUIEmptyView emptyView;

    @Override
    protected int layoutId() {
        return R.layout.activity_mulu;
    }

    @Override
    protected void initView() {
        imgBack = findViewById(R.id.imgBack);
        tvTitle = findViewById(R.id.tvTitle);
        rvContent = findViewById(R.id.rvContent);
        emptyView = findViewById(R.id.emptyView);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvTitle.setText("目录");

        // The saved index is read once and captured for the adapter, so the highlight stays fixed
        // while this screen is open. For example, with index 3 the entry whose id is 3 is drawn in
        // color_text_sel_bg and every other entry in black.
        final int index = (int) SPUtils.get(MuLuActivity.this, "index", 0);

        quickAdapter = new QuickAdapter<MuLuBean>(MuLuActivity.this, R.layout.item_line, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, MuLuBean item) {

                TextView tvContent = helper.getTextView(R.id.tvContent);

                // Both branches set a color because RecyclerView reuses row views, and a reused
                // row would otherwise keep the highlight from an earlier item.
                if (index == item.id) {
                    tvContent.setTextColor(getResources().getColor(R.color.color_text_sel_bg));
                } else {
                    tvContent.setTextColor(getResources().getColor(R.color.color_black));
                }

                FontUtils.setText(tvContent, item.content);
            }
        };

        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(MuLuActivity.this, ReadActivity.class);
                // The tapped MuLuBean travels as an extra, so it must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("detail", list.get(position));
                // With CLEAR_TOP, a ReadActivity already in the task is brought forward and the
                // activities above it are finished, instead of another reader being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(MuLuActivity.this));
        rvContent.setHasFixedSize(true);
        rvContent.setAdapter(quickAdapter);
        rvContent.scrollToPosition(index);
    }

    /**
     * initData refills this list in place with clear and addAll, then notifies the adapter that
     * was built over it.
     */
    private List<MuLuBean> list = new ArrayList<>();
    private QuickAdapter<MuLuBean> quickAdapter;

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {

        // The loading view is shown first and hidden in every outcome below.
        emptyView.show(true);

        // An empty cache triggers an asynchronous sync; otherwise the cached entries are shown at
        // once.
        if (CollectionUtil.isEmpty(LocalDataCenter.instance().getMuLuData())) {
            LocalDataCenter.instance().syncMuLuData(new LocalDataCenter.SyncMuLuDataCallBack() {
                @Override
                public void onGetMuLuDataSuccess(List<MuLuBean> beans) {

                    emptyView.hide();
                    // Clearing before addAll stops a repeated load from duplicating rows.
                    list.clear();
                    list.addAll(beans);
                    quickAdapter.notifyDataSetChanged();
                }

                @Override
                public void onGetMuLuDataFailure(Throwable throwable) {
                    // On failure the list stays empty; the loading view is hidden and the user told.
                    emptyView.hide();
                    Toasts.show("😤 加载失败！");
                }
            });
        } else {

            emptyView.hide();
            list.clear();
            list.addAll(LocalDataCenter.instance().getMuLuData());
            quickAdapter.notifyDataSetChanged();
        }
    }
}
