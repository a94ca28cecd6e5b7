/*
 * Shows a team statistics ranking for the "type" argument, using the getSteal list of the
 * response. onCreateView builds the view and an adapter over an empty list. onLazyLoad from the
 * base class, or a tap on the empty view, runs loadData, which parses the response into
 * QiangduantBean and replaces the adapter's rows.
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
import com.talviren.ttzc.adapter.QiangduanTAdapter;
import com.talviren.ttzc.bean.QiangduantBean;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;
import com.talviren.ttzc.image.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class StealRankFragment extends BaseLazyFragment {

    /**
     * The host must be a MainActivity or the cast in onCreateView throws.
     */
    MainActivity activity;

    LinearLayout emptyView;
    RecyclerView recyclerView;
    QiangduanTAdapter adapter;
    List<QiangduantBean.DataBean.StealBean> stealList = new ArrayList<>();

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
        // Same endpoint as the other team rankings; only the stat type from the "type" argument
        // varies, and getArguments must not be null.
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
        // Starts over the empty stealList so the RecyclerView has an adapter before the first
        // response arrives.
        adapter = new QiangduanTAdapter(R.layout.item_scoret,stealList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Hidden before each request so a retry tap clears the previous empty state.
        emptyView.setVisibility(View.GONE);
        HttpHelper.request(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                QiangduantBean scoretBean = JsonParser.parse(data.toString(), QiangduantBean.class);
                QiangduantBean.DataBean dataBean = scoretBean.getData();
                stealList = dataBean.getSteal();
                // A null or empty steal list keeps any earlier rows and only reveals the empty
                // view.
                if (stealList!=null&&stealList.size()>0){
                    adapter.setNewData(stealList);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure shows the empty view; tapping it sends the request again.
                emptyView.setVisibility(View.VISIBLE);
            }

        });
    }

}
