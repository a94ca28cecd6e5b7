/*
 * Shows a player statistics ranking for the stat type in the "type" argument and opens a player
 * page when a row is tapped. No adapter exists until a load succeeds with rows. Each such load
 * builds a new adapter over the returned list, attaches it with a vertical layout manager and a
 * scale-in animation, then registers the row click handler. Empty or failed results show the empty
 * view, whose tap retries the request.
 */
package com.talviren.ttzc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talviren.ttzc.R;
import com.talviren.ttzc.activity.MyWebActivity;
import com.talviren.ttzc.adapter.ScoreRclAdapter;
import com.talviren.ttzc.bean.ScoreBean;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;
import com.talviren.ttzc.image.JsonParser;

import java.util.List;

/**
 * 球员排行
 */
public class PlayerRankFragment extends BaseLazyFragment {

    FragmentActivity activity;

    RecyclerView recyclerView;

    /**
     * Replaced on every successful response; row clicks read the player URL from it by position.
     */
    List<ScoreBean.DataBean.PointBean> playerList;

    ScoreRclAdapter adapter;

    LinearLayout emptyView;
    String url = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.score_fragment, container, false);
        activity = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }

    private void initView(View view) {
        // Fixed query parameters plus the stat type from the arguments, so getArguments must be
        // non-null when the view is built.
        url = "http://sportsnba.qq.com/player/statsRank?appver=4.4.1&appvid=4.4.1&deviceId=0A1E1B9700E081E142ED056B569AA0BC&from=app&guid=0A1E1B9700E081E142ED056B569AA0BC&height=1920&network=WIFI&os=Android&osvid=6.0.1&width=1080&statType="+getArguments().getString("type")+"&num=-1&tabType=1&seasonId=2017";
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcl_score);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    private void loadData() {
        emptyView.setVisibility(View.GONE);
        HttpHelper.request(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ScoreBean scoreBean = JsonParser.parse(data.toString(), ScoreBean.class);
                ScoreBean.DataBean dataBean = scoreBean.getData();
                playerList = dataBean.getPoint();
                if (playerList!=null&&playerList.size()>0){
                    // Each successful load replaces the adapter, so the click listener has to be
                    // registered again afterwards, as setItemClickListener below does.
                    adapter = new ScoreRclAdapter(R.layout.item_score,playerList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
                    adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                    setItemClickListener();
                }
                else {
                    // No adapter is created on this path, so a first empty result leaves the list
                    // without any adapter.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                emptyView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Must run only after adapter has been assigned in onSuccess, since the field is null before
     * the first successful load.
     */
    private void setItemClickListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, MyWebActivity.class);
                // The "url" extra carries the tapped player's getPlayerUrl value to MyWebActivity.
                intent.putExtra("url",playerList.get(position).getPlayerUrl());
                startActivity(intent);
            }
        });
    }
}
