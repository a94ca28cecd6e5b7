/*
 * Shows a fixed layout and has no logic of its own. onCreateView inflates home3_fragment without
 * attaching it to the container, leaving the fragment manager to add it.
 */
package com.talviren.ttzclib.module.gamek3.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviren.commonlib.base.BaseFragment;
import com.talviren.ttzclib.R;

public class Home3Fragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home3_fragment, container, false);
    }
}
