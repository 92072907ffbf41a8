/*
 * Shows the signed-in user's records from the cloud "ErrorNoteBook" class in a pull-to-refresh
 * list, newest "time" first. Tapping a row copies that record into an ErrorNoteBookBean and opens
 * ErrorDetailActivity; a long press asks for confirmation and then deletes the matching records.
 * All loading goes through getData, which runs on every onResume, on each pull to refresh and
 * after each successful delete. It refills the one shared list in place and notifies the adapter,
 * so the rows and the click positions stay in step. Every query uses AVUser.getCurrentUser(), so a
 * user must be logged in, which MainActivity checks before opening this screen.
 */
package com.eltero.app.view.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.eltero.R;
import com.eltero.app.data.bean.ErrorNoteBookBean;
import com.eltero.app.utils.CollectionUtil;
import com.eltero.app.utils.FontUtils;
import com.eltero.app.utils.Toasts;
import com.eltero.app.view.adapter.quickadapter.BaseAdapterHelper;
import com.eltero.app.view.adapter.quickadapter.BaseQuickAdapter;
import com.eltero.app.view.adapter.quickadapter.QuickAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.List;

public class ErrorNoteBookActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private ImageView imgBack;
    private TextView tvTitle;
    private RecyclerView rvContent;
    private QMUIEmptyView emptyView;

    /**
     * Backing list handed to the adapter when it is built, so getData clears and refills this same
     * instance instead of replacing it; a new list would not reach the adapter.
     */
    private List<AVObject> list = new ArrayList<>();
    private QuickAdapter<AVObject> quickAdapter;

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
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
        tvTitle.setText("错题本");


        // Each row shows only the record's "content" field; String.valueOf turns a missing field
        // into the text "null" rather than failing.
        quickAdapter = new QuickAdapter<AVObject>(this, R.layout.item_line, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, AVObject item) {
                FontUtils.setText(helper.getTextView(R.id.tvContent), String.valueOf(item.get("content")));
            }
        };
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ErrorNoteBookActivity.this, ErrorDetailActivity.class);
                // The (int) cast on the "id" value needs that field to come back as an Integer,
                // while the other fields go through String.valueOf, so a missing one becomes the
                // text "null".
                intent.putExtra("detail", new ErrorNoteBookBean(
                        (int) list.get(position).get("id"),
                        list.get(position).getString("uuid"),
                        String.valueOf(list.get(position).get("content")),
                        String.valueOf(list.get(position).get("url")),
                        String.valueOf(list.get(position).get("errorIndexList")),
                        String.valueOf(list.get(position).get("errorList")),
                        String.valueOf(list.get(position).get("time"))
                ));
                startActivity(intent);
            }
        });
        quickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // The delete happens only after the positive button; the negative handler does
                // nothing, so cancelling leaves the list unchanged.
                showSimpleDialog("是否删除此错题？", new OnDialogPositive() {
                    @Override
                    public void onPositive() {
                        AVQuery<AVObject> avQuery = new AVQuery<>("ErrorNoteBook");
                        // Records are matched by their "id" field, not by object identity, so
                        // every record of this user's found with that id is deleted.
                        avQuery.whereEqualTo("id", list.get(position).get("id"));
                        // Also limits the match to records whose "uuid" is the current user's
                        // objectId, so only this user's own records are deleted.
                        avQuery.whereEqualTo("uuid", AVUser.getCurrentUser().getObjectId());

                        avQuery.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(List<AVObject> list, AVException e) {
                                if (e != null) {
                                    Toasts.show("😤 删除失败！");
                                    return;
                                }
                                // Each match is deleted on its own, and each success shows a toast
                                // and starts a reload. Two matching records therefore give two
                                // toasts and two reloads. An empty result shows no message at all.
                                if (!CollectionUtil.isEmpty(list)) {
                                    for (AVObject object : list) {
                                        object.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                if (e == null) {
                                                    Toasts.show("😤 删除成功！");
                                                    // Calling getData directly does not show the spinner
                                                    // the way a swipe does, so it is switched on here;
                                                    // getData's callback switches it off.
                                                    refreshLayout.setRefreshing(true);
                                                    getData();
                                                } else {
                                                    Toasts.show("😤 删除失败！");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }, new OnDialogNegative() {
                    @Override
                    public void onNegative() {

                    }
                });
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // Declares that the RecyclerView's own size does not depend on how many rows the adapter
        // holds.
        rvContent.setHasFixedSize(true);
        rvContent.setAdapter(quickAdapter);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // A swipe-down calls getData, whose callback ends the refresh animation.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        // Shows the loading state before each reload; getData's callback hides it. Because this
        // runs on every resume, coming back from the detail screen reloads the list.
        emptyView.show(true);
        getData();
        super.onResume();
    }

    private void getData() {
        AVQuery<AVObject> avQuery = new AVQuery<>("ErrorNoteBook");
        avQuery.whereEqualTo("uuid", AVUser.getCurrentUser().getObjectId());
        // Newest first: the record with the largest "time" becomes row 0.
        avQuery.orderByDescending("time");
        avQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> objectList, AVException e) {
                // Both indicators stop whether the query succeeds or fails. On failure the
                // previous rows stay visible and the user is told.
                emptyView.hide();
                refreshLayout.setRefreshing(false);
                if (e == null) {
                    list.clear();
                    // The whole list is replaced by the query result, so records deleted elsewhere
                    // also disappear.
                    list.addAll(objectList);
                    quickAdapter.notifyDataSetChanged();
                } else {
                    Toasts.show("😤 加载失败！");
                }
            }
        });
    }

    @Override
    protected int layoutId() {
        // The screen uses the activity_shoucang layout, which must contain every id looked up in
        // initView.
        return R.layout.activity_shoucang;
    }
}
