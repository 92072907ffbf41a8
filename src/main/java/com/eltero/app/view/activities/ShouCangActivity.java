/*
 * Shows the current user's saved records from the cloud CollectionRecord class, newest first by
 * time, as a pull-to-refresh list whose rows display each record's content. getData is the single
 * loader: it replaces the contents of the shared list that backs the adapter and notifies it,
 * stops the refresh spinner and hides the initial empty-view loading state. Tapping a row opens
 * ReadActivity with a MuLuBean rebuilt from the record's id, content and url. A confirmed
 * long-press queries and deletes the matching records and reloads after each delete.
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
import com.eltero.app.data.bean.MuLuBean;
import com.eltero.app.utils.CollectionUtil;
import com.eltero.app.utils.FontUtils;
import com.eltero.app.utils.Toasts;
import com.eltero.app.view.adapter.quickadapter.BaseAdapterHelper;
import com.eltero.app.view.adapter.quickadapter.BaseQuickAdapter;
import com.eltero.app.view.adapter.quickadapter.QuickAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.List;

public class ShouCangActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvTitle;
    private QMUIEmptyView emptyView;
    private RecyclerView rvContent;
    private QuickAdapter<AVObject> quickAdapter;
    /**
     * Backing list handed to the adapter; getData clears and refills this same object, and the
     * click handlers read it by adapter position, so it must not be reassigned.
     */
    private List<AVObject> list = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected int layoutId() {
        return R.layout.activity_shoucang;
    }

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
        tvTitle.setText("我的收藏");
        quickAdapter = new QuickAdapter<AVObject>(this, R.layout.item_line, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, AVObject item) {
                TextView tvContent = helper.getTextView(R.id.tvContent);
                // String.valueOf turns a missing content into the text "null" rather than
                // throwing.
                FontUtils.setText(tvContent, String.valueOf(item.get("content")));
            }
        };
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ShouCangActivity.this, ReadActivity.class);
                // The record's "id" must be stored as an integer: any other type fails the cast,
                // and a missing one throws on unboxing.
                intent.putExtra("detail", new MuLuBean((int) list.get(position).get("id"), String.valueOf(list.get(position).get("content")), String.valueOf(list.get(position).get("url"))));
                // Clears any activities above an existing ReadActivity in the task, so opening
                // another record does not pile a further screen on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        quickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // The record is only removed through the positive action; the negative branch does
                // nothing.
                showSimpleDialog("是否取消收藏？", new OnDialogPositive() {
                    @Override
                    public void onPositive() {
                        AVQuery<AVObject> query = new AVQuery<>("CollectionRecord");
                        // Matches by "id", so every one of this user's CollectionRecords with that id
                        // is deleted, each with its own toast and reload.
                        query.whereEqualTo("id", list.get(position).get("id"));
                        query.whereEqualTo("uuid", currentUserId());
                        query.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(List<AVObject> avObjects, AVException e) {
                                // A failed query stops here without reloading, leaving the list as
                                // it was.
                                if (e != null) {
                                    Toasts.show("😤 取消收藏失败！");
                                    return;
                                }
                                // An empty result shows no toast and triggers no reload.
                                if (!CollectionUtil.isEmpty(avObjects)) {
                                    for (AVObject object : avObjects) {
                                        object.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                if (e == null) {
                                                    Toasts.show("😤 取消收藏成功！");
                                                    // The spinner is turned on by hand because this
                                                    // reload is not started by a swipe; getData's
                                                    // callback turns it off.
                                                    refreshLayout.setRefreshing(true);
                                                    getData();
                                                } else {
                                                    Toasts.show("😤 取消收藏失败！");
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
        // Declares that adapter changes do not alter the RecyclerView's own size, so updates need
        // not re-measure it.
        rvContent.setHasFixedSize(true);
        rvContent.setAdapter(quickAdapter);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Swipe-to-refresh calls the same loader; SwipeRefreshLayout shows its spinner itself and
        // getData clears it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Shows the loading state until the first response; getData hides it on success and
        // failure alike.
        emptyView.show(true);
        getData();
    }

    private void getData() {
        AVQuery<AVObject> query = new AVQuery<>("CollectionRecord");
        query.whereEqualTo("uuid", currentUserId());
        // Orders by the record's own time field, descending, so the most recently saved entry
        // comes first.
        query.orderByDescending("time");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                emptyView.hide();
                refreshLayout.setRefreshing(false);
                // On error the current list is kept unchanged and the user told.
                if (e == null) {
                    // Clearing and refilling the list the adapter holds, then calling
                    // notifyDataSetChanged, swaps the whole contents in one redraw.
                    list.clear();
                    list.addAll(avObjects);
                    quickAdapter.notifyDataSetChanged();
                } else {
                    Toasts.show("😤 加载失败！");
                }
            }
        });
    }

    /**
     * The logged-in user's id, or null after a logout on a screen above this one, which matches
     * no record.
     */
    private static String currentUserId() {
        AVUser user = AVUser.getCurrentUser();
        return user == null ? null : user.getObjectId();
    }
}
