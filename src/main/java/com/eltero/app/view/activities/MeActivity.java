/*
 * Hosts a single UserFragment, placed into the flContent container of activity_me through
 * BaseActivity.switchFragment when the view is set up.
 */
package com.eltero.app.view.activities;

import android.os.Bundle;

import com.eltero.R;
import com.eltero.app.view.fragment.UserFragment;

public class MeActivity extends BaseActivity {

    @Override
    protected void initView() {
        switchFragment(new UserFragment(), R.id.flContent);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_me;
    }
}
