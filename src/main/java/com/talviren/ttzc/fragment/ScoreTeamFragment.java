/*
 * Shows a team statistics ranking for the "type" argument and opens a team detail screen when a
 * row is tapped. The adapter and its click handler are set up once in onCreateView over an empty
 * list. onLazyLoad from the base class and taps on the empty view both call loadData. loadData
 * parses the response into ScoreTBean and pushes its point list into the same adapter, while empty
 * or failed results show the empty view.
 */
package com.talviren.ttzc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talviren.ttzc.R;
import com.talviren.ttzc.activity.MainActivity;
import com.talviren.ttzc.activity.TeamDeActivity;
import com.talviren.ttzc.adapter.ScoreTAdapter;
import com.talviren.ttzc.bean.ScoreTBean;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;
import com.talviren.ttzc.image.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ScoreTeamFragment extends BaseLazyFragment {

    /**
     * Cast from getActivity, so the host must be a MainActivity; it also serves as the context for
     * the layout manager, the requests and the detail intent.
     */
    MainActivity activity;

    LinearLayout emptyView;
    RecyclerView recyclerView;
    ScoreTAdapter adapter;
    /**
     * Only the adapter's starting list; loadData reassigns the field to each parsed result.
     */
    List<ScoreTBean.DataBean.PointBean> teamList = new ArrayList<>();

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
        adapter = new ScoreTAdapter(R.layout.item_scoret,teamList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, TeamDeActivity.class);
                // The callback's parameter named adapter is a raw BaseQuickAdapter that shadows
                // the field, so the typed field is used to get a ScoreTBean point entry and pass
                // its team id as the "id" extra.
                intent.putExtra("id",ScoreTeamFragment.this.adapter.getData().get(position).getTeamId());
                startActivity(intent);
            }
        });

    }

    private void loadData() {
        emptyView.setVisibility(View.GONE);
        // Logs the request URL to standard output before each request.
        System.out.println("newurl---------"+url);
        HttpHelper.request(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                System.out.println("success------------"+data);
                ScoreTBean scoretBean = JsonParser.parse(data.toString(), ScoreTBean.class);
                ScoreTBean.DataBean dataBean = scoretBean.getData();
                teamList = dataBean.getPoint();
                // A null or empty list keeps the previous rows in the adapter and only shows the
                // empty view.
                if (teamList!=null&&teamList.size()>0){
                    adapter.setNewData(teamList);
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
