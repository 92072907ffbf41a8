/*
 * Builds the user page once in onCreateView. showUser refreshes the header and the logout row on
 * every onResume and right after logging out, so changes made on other screens show when the user
 * comes back. Login state is always read from AVUser.getCurrentUser() rather than kept in a field.
 * Favourites and the error notebook open through openLoggedIn, which sends a logged-out user to
 * LoginActivity instead; settings open for anyone.
 */
package com.eltero.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.avos.avoscloud.AVUser;
import com.eltero.R;
import com.eltero.app.utils.Toasts;
import com.eltero.app.view.activities.ErrorNoteBookActivity;
import com.eltero.app.view.activities.LoginActivity;
import com.eltero.app.view.activities.SettingActivity;
import com.eltero.app.view.activities.ShouCangActivity;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * The user's page: name, area and signature (or 未登录, tapped to log in), and rows to the
 * favourites, the error notebook, the settings and logging out.
 */
public class UserFragment extends Fragment {
    private TextView tvUsername, tvInfo;
    /**
     * Kept as a field so that showUser can hide it when no one is logged in.
     */
    private QMUICommonListItemView itemLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        tvUsername = view.findViewById(R.id.tvUsername);
        tvInfo = view.findViewById(R.id.tvInfo);
        QMUIGroupListView lvUser = view.findViewById(R.id.lvUser);
        // Acts only while logged out; for a logged-in user, tapping the name does nothing.
        tvUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    open(LoginActivity.class);
                }
            }
        });
        QMUICommonListItemView itemShouCang = lvUser.createItemView("我的收藏");
        itemShouCang.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemError = lvUser.createItemView("错题本");
        itemError.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemSetting = lvUser.createItemView("设置");
        itemSetting.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // No chevron, because this row acts in place instead of opening a screen.
        itemLogout = lvUser.createItemView("退出登录");
        // The section fixes the row order and attaches each row's click handler; addTo appends the
        // section to lvUser.
        QMUIGroupListView.newSection(getContext())
                .addItemView(itemShouCang, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLoggedIn(ShouCangActivity.class);
                    }
                })
                .addItemView(itemError, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLoggedIn(ErrorNoteBookActivity.class);
                    }
                })
                .addItemView(itemSetting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(SettingActivity.class);
                    }
                })
                .addItemView(itemLogout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // logOut() clears the current user locally, so calling showUser right
                        // after it shows the logged-out state without waiting for onResume.
                        AVUser.logOut();
                        Toasts.show("已退出登录");
                        showUser();
                    }
                })
                .addTo(lvUser);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also after coming back from LoginActivity.
        showUser();
    }

    /**
     * Needs onCreateView to have run, since that is where the text views and itemLogout are set.
     */
    private void showUser() {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            tvUsername.setText("未登录");
            tvInfo.setText("点击登录");
            itemLogout.setVisibility(View.GONE);
        } else {
            tvUsername.setText(user.getUsername());
            // Joins the two values with two spaces: area 上海 and signature 爱读书 show as "上海  爱读书". A
            // null value shows as the text null, by string concatenation.
            tvInfo.setText(user.getString("area") + "  " + user.getString("signature"));
            itemLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like Home's 错题记录: a logged-out user is sent to log in first.
     */
    private void openLoggedIn(Class<?> cls) {
        // Login state is checked at tap time, so a user who logged out elsewhere is caught here
        // too.
        if (AVUser.getCurrentUser() == null) {
            Toasts.show("请先登录");
            open(LoginActivity.class);
        } else {
            open(cls);
        }
    }

    private void open(Class<?> cls) {
        // getContext() is the hosting activity, and the new screen opens on top of it.
        startActivity(new Intent(getContext(), cls));
    }
}
