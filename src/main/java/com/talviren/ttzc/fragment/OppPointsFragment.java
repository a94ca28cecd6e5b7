/*
 * Shows a team statistics ranking whose stat type comes from the fragment's "type" argument.
 * onCreateView inflates the layout and wires an adapter over an empty list. When the base class
 * calls onLazyLoad, loadData requests the ranking and hands the response's getOppPoints list to
 * that adapter. An empty or failed result shows the empty view, and tapping it repeats the
 * request.
 */
package com.talviren.ttzc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talviren.ttzc.R;
import com.talviren.ttzc.activity.MainActivity;
import com.talviren.ttzc.adapter.ShifenTAdapter;
import com.talviren.ttzc.bean.ShifentBean;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;
import com.talviren.ttzc.image.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class OppPointsFragment extends BaseLazyFragment {

    /**
     * Cast from getActivity, so the host must be a MainActivity or onCreateView throws
     * ClassCastException.
     */
    MainActivity activity;

    LinearLayout emptyView;
    RecyclerView recyclerView;
    ShifenTAdapter adapter;
    List<ShifentBean.DataBean.OppPointsBean> oppPointsList = new ArrayList<>();

    String url = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scoret_fragment, container, false);
        activity = (MainActivity) getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }

    private void initView(View view) {
        // Requires non-null arguments holding a "type" string; a missing key is concatenated into
        // the query as the text null.
        url = "http://sportsnba.qq.com/team/statsRank?statType="+getArguments().getString("type")+"&tabType=2&seasonId=2017";
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcl_score);
        initAdapter();
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    private void initAdapter() {
        // The adapter exists before any data arrives, so loadData only has to swap rows in with
        // setNewData.
        adapter = new ShifenTAdapter(R.layout.item_scoret,oppPointsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Hidden first so that a retry tap clears the empty view while the request runs.
        emptyView.setVisibility(View.GONE);
        HttpHelper.request(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ShifentBean scoretBean = JsonParser.parse(data.toString(), ShifentBean.class);
                ShifentBean.DataBean dataBean = scoretBean.getData();
                oppPointsList = dataBean.getOppPoints();
                // A null or empty list leaves the rows from any earlier load in the adapter and
                // also reveals the empty view.
                if (oppPointsList!=null&&oppPointsList.size()>0){
                    adapter.setNewData(oppPointsList);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                emptyView.setVisibility(View.VISIBLE);
            }

        });
    }
}
