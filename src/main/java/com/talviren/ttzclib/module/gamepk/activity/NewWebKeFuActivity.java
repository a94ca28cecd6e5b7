/*
 * Hosts a ServiceFragment inside the fl_web container of activity_web_kefu. The static start
 * method launches the activity from a Context. onCreate sets the layout before showWebFragment
 * runs, because fl_web must exist when the transaction is committed.
 */
package com.talviren.ttzclib.module.gamepk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talviren.commonlib.base.BaseActivity;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.module.gamek3.fragment.ServiceFragment;

public class NewWebKeFuActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, NewWebKeFuActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_kefu);

        showWebFragment();
    }

    private void showWebFragment() {
        FragmentManager childFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ServiceFragment serviceFragment = new ServiceFragment();
        // replace removes any fragment already in fl_web, such as one restored after recreation,
        // so only one ServiceFragment stays in the container.
        ft.replace(R.id.fl_web, serviceFragment);
        ft.commit();
    }
}
