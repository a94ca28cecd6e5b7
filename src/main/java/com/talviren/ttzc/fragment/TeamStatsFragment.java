/*
 * Loads a team statistics ranking for the "type" argument and shows it with a single
 * ZhugongTAdapter. That adapter is created once, empty, in initViews and later refilled with
 * setNewData. Each loadData call, from the lazy-load hook or a tap on the empty view, hides the
 * empty view and fetches the list. It then either hands the list to the adapter or shows the empty
 * view again when the list is null or empty, or when the request fails. Rows have no click
 * handling.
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
import com.talviren.ttzc.adapter.ZhugongTAdapter;
import com.talviren.ttzc.bean.ZhugongtBean;
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
*  球队排行榜数据加载
*/
public class TeamStatsFragment extends BaseLazyFragment {
    MainActivity activity;
    RecyclerView recyclerView;
    LinearLayout emptyView;
    /**
     * Starts empty so the adapter can be created before any data arrives.
     */
    List<ZhugongtBean.DataBean.AssistBean> assists = new ArrayList<>();
    ZhugongTAdapter adapter;
    String url="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scoret_fragment, container, false);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        initViews(view);

        return view;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }

    private void initViews(View view) {
         // Needs an arguments Bundle with a "type" entry, whose value becomes the statType query
         // parameter.
         url="http://sportsnba.qq.com/team/statsRank?statType="+getArguments().getString("type")+"&tabType=2&seasonId=2017";
        emptyView=view.findViewById(R.id.ll_empty);
        recyclerView = view.findViewById(R.id.rcl_score);
        // The adapter is created here, before loadData can run, so onSuccess can call setNewData
        // on it directly.
        initAdapter();
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void initAdapter() {
        adapter = new ZhugongTAdapter(R.layout.item_scoret, assists);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
         emptyView.setVisibility(View.GONE);
        HttpHelper.get(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                ZhugongtBean bean = JsonParser.parse(object.toString(), ZhugongtBean.class);
                ZhugongtBean.DataBean data = bean.getData();
                assists = data.getAssist();
                // Null and zero-size lists both count as no data. In that case setNewData is
                // skipped and the adapter keeps whatever it showed before.
                if (assists != null&&assists.size()>0)
                adapter.setNewData(assists);
                else
                 emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                   emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
