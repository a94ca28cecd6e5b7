/*
 * Shows one player statistics ranking, with the stat type taken from the fragment's arguments.
 * initViews builds the request address and turns the empty view into a retry button. Each load
 * hides the empty view and fetches; a non-null block list gets a fresh adapter and click listener,
 * otherwise the empty view shows again. Tapping a row opens that player's page in the in-app web
 * activity.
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
import com.talviren.ttzc.adapter.GaimaoRclAdapter;
import com.talviren.ttzc.bean.GaimaoBean;
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.List;

public class GaimaoFragment extends BaseLazyFragment
{
    FragmentActivity activity;
    RecyclerView recycler;
    List<GaimaoBean.DataBean.BlockBean> blocks;
    GaimaoRclAdapter adapter;
    LinearLayout emptyView;
    /**
     * Built in initViews, so requestData only has a real address once the view exists.
     */
    String url="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.gaimao_fragment, container, false);
        activity = getActivity();

        initViews(view);

        return view;
    }

    @Override
    public void onLazyLoad()
    {
        super.onLazyLoad();
        requestData();
    }

    private void initViews(View view)
    {
        // The arguments must exist and should hold a type string; missing arguments throw, and a
        // missing key puts the text null into the query.
        url = "http://sportsnba.qq.com/player/statsRank?appver=4.4.1&appvid=4.4.1&deviceId=0A1E1B9700E081E142ED056B569AA0BC&from=app&guid=0A1E1B9700E081E142ED056B569AA0BC&height=1920&network=WIFI&os=Android&osvid=6.0.1&width=1080&statType="
                + getArguments().getString("type") + "&num=-1&tabType=1&seasonId=2017";
        emptyView=view.findViewById(R.id.ll_empty);
        recycler = view.findViewById(R.id.rcl_gaimao);

        // Tapping the empty view repeats the same request.
        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                requestData();
            }
        });
    }

    private void requestData()
    {
        // Hidden first so a retry does not leave it over new results; the callbacks show it again
        // when there is nothing to list.
        emptyView.setVisibility(View.GONE);
        HttpHelper.request(activity, url, new ResponseCallback<Object>()
        {
            @Override
            public void onSuccess(Object o)
            {
                GaimaoBean bean = JsonParser.parse(o.toString(), GaimaoBean.class);
                GaimaoBean.DataBean dataBean = bean.getData();
                blocks = dataBean.getBlock();
                // A non-null but empty list still builds an adapter, so the empty view stays
                // hidden in that case.
                if (blocks!=null)
                {
                    // Each response gets a new adapter, so the click listener has to be attached
                    // again afterwards.
                    adapter = new GaimaoRclAdapter(R.layout.item_gaimao, blocks);
                    recycler.setAdapter(adapter);
                    recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                    setItemClickListener();
                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String s)
            {
                // Any failure shows the empty view, which also acts as the retry control.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setItemClickListener()
    {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                Intent intent = new Intent(activity, MyWebActivity.class);
                // blocks is the list the current adapter was built from, so position indexes the
                // same row.
                intent.putExtra("url", blocks.get(position).getPlayerUrl());
                startActivity(intent);
            }
        });
    }
}
