/*
 * Loads one player statistics ranking, chosen by the "type" string in the fragment arguments, and
 * lists its entries with ZhugongRclAdapter. The request URL is built once in initViews and reused
 * by every loadData call, whether that call comes from the lazy-load hook or from a tap on the
 * empty view. Each successful response builds a fresh adapter over the returned list and rebinds
 * the item click, which opens the tapped entry's player URL in MyWebActivity. The empty view is
 * hidden before each request and shown again on failure or when the response carries no list.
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
import com.talviren.ttzc.adapter.ZhugongRclAdapter;
import com.talviren.ttzc.bean.ZhugongBean;
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.List;

/**
*球员排行榜数据加载
*/
public class PlayerStatsFragment extends BaseLazyFragment {
    RecyclerView recyclerView;
    FragmentActivity activity;
    /**
     * List from the latest successful response. The click handler indexes it by adapter position,
     * so it must remain the list the current adapter was built on.
     */
    List<ZhugongBean.DataBean.AssistBean> assists;
    ZhugongRclAdapter adapter;
    LinearLayout emptyView;
    /**
     * Assigned in initViews, and loadData needs that done first.
     */
    String url="";
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhugong_fragment, container, false);
        activity = getActivity();

        initViews(view);

        return view;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }

    private void initViews(View view) {
           // Needs an arguments Bundle holding a "type" entry, whose value is concatenated into
           // the query as the statType parameter.
           url="http://sportsnba.qq.com/player/statsRank?appver=4.4.1&appvid=4.4.1&deviceId=0A1E1B9700E081E142ED056B569AA0BC&from=app&guid=0A1E1B9700E081E142ED056B569AA0BC&height=1920&network=WIFI&os=Android&osvid=6.0.1&width=1080&statType="+getArguments().getString("type")+"&num=-1&tabType=1&seasonId=2017";
        recyclerView = view.findViewById(R.id.rcl_zhugong);
        emptyView = view.findViewById(R.id.ll_empty);
        // A tap on the empty view retries the same request.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        // Hidden before each request, so a retry clears it until the outcome is known.
        emptyView.setVisibility(View.GONE);
        HttpHelper.get(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                ZhugongBean bean = JsonParser.parse(object.toString(), ZhugongBean.class);
                ZhugongBean.DataBean data = bean.getData();
                assists = data.getAssist();
                // Only a null list counts as no data here. An empty list gets an adapter with no
                // rows, and the empty view stays hidden.
                if (assists != null) {
                    adapter = new ZhugongRclAdapter(R.layout.item_zhugong, assists);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
                    adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                    // Bound after the new adapter is assigned, because the listener is set on the
                    // adapter field.
                    bindItemClick();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  Intent intent=new Intent(activity,MyWebActivity.class);
                String  playerUrl=assists.get(position).getPlayerUrl();
                intent.putExtra("url",playerUrl);
                startActivity(intent);
            }
        });
    }

}
