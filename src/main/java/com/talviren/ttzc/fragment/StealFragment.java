/*
 * Loads one player ranking list for the statistic named by the fragment's "type" argument and
 * shows it in a RecyclerView. An empty view appears when the request fails or no list comes back,
 * and tapping it retries. bindViews builds the request URL from the argument and loadData sends
 * it. On success a new adapter is created over the returned list, and tapping a row opens
 * MyWebActivity with that row's player URL.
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
import com.talviren.ttzc.adapter.QiangduanRclAdapter;
import com.talviren.ttzc.bean.QiangduanBean;
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.List;

public class StealFragment extends BaseLazyFragment {
    FragmentActivity activity;
    RecyclerView recyclerView;
    /**
     * Shared by the adapter and the item-click handler, which reads the same list by position.
     */
    List<QiangduanBean.DataBean.StealBean> stealList;
    QiangduanRclAdapter adapter;
    LinearLayout emptyView;
    /**
     * Filled in bindViews, so it stays empty until the view has been created.
     */
    String url="" ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.qiangdaun_fragment, container, false);
        activity = getActivity();
        bindViews(v);
        return v;
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        // The request is made from the lazy-load hook, not from onCreateView.
        loadData();
    }

    private void bindViews(View v) {
        // getArguments() must be non-null and hold a "type" entry, or this line throws. The value
        // becomes the statType query parameter, for example "steal" when PlayerFragment creates
        // this fragment.
        url = "http://sportsnba.qq.com/player/statsRank?appver=4.4.1&appvid=4.4.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=1920&network=WIFI&os=Android&osvid=6.0.1&width=1080&statType=" + getArguments().getString("type") + "&num=-1&tabType=1&seasonId=2017";
        recyclerView = (RecyclerView) v.findViewById(R.id.rcl_qiangduan);
        emptyView = (LinearLayout) v.findViewById(R.id.ll_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    /**
     * 接口请求，加载数据
     */
    private void loadData() {
        // Hidden at the start of every attempt, including retries started by tapping the empty
        // view.
        emptyView.setVisibility(View.GONE);
        System.out.println("QiangduanFragment----"+url );
        HttpHelper.request(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                QiangduanBean bean = JsonParser.parse(object.toString(), QiangduanBean.class);
                QiangduanBean.DataBean data = bean.getData();
                stealList = data.getSteal();
                // A null list shows the empty view; an empty but non-null list still gets an
                // adapter and simply shows no rows.
                if (stealList != null) {
                    // A fresh adapter is created on each successful load, which is why the click
                    // listener is attached again through setupItemClick afterwards.
                    adapter = new QiangduanRclAdapter(R.layout.item_qiangduan, stealList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    adapter.openLoadAnimation(2);
                    setupItemClick();
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String s) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, MyWebActivity.class);
                // position indexes stealList, the same list the adapter was built on, and that
                // row's player URL becomes the "url" extra.
                intent.putExtra("url",stealList.get(position).getPlayerUrl());
                startActivity(intent);
            }
        });
    }
}
