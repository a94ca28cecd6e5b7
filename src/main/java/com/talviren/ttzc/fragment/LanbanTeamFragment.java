/*
 * Shows one team statistics ranking read from the rebound list of the response, for the stat type
 * passed in arguments. One adapter is created around an empty list when the view is built, and
 * each successful response swaps its data in with setNewData. The empty view hides when a request
 * starts and shows on failure or on a missing or empty result; tapping it requests again.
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
import com.talviren.ttzc.adapter.LanbanTAdapter;
import com.talviren.ttzc.bean.LanbantBean;
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class LanbanTeamFragment extends BaseLazyFragment
{
    MainActivity activity;
    RecyclerView recycler;
    LinearLayout emptyView;
    LanbanTAdapter adapter;
    /**
     * Starts empty so the adapter can be built before any data arrives; the response list replaces
     * it.
     */
    List<LanbantBean.DataBean.ReboundBean> rebounds=new ArrayList<>();
    String url="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.scoret_fragment, container, false);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();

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
        // The arguments must exist and should hold a type string under the key type; a missing key
        // puts the text null into the query.
        url = "http://sportsnba.qq.com/team/statsRank?statType=" + getArguments().getString("type") + "&tabType=2&seasonId=2017";
        emptyView=view.findViewById(R.id.ll_empty);
        recycler = view.findViewById(R.id.rcl_score);

        // The adapter is installed before any load, so requestData only has to swap data.
        setupAdapter();


        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                requestData();
            }
        });

    }


    private void setupAdapter()
    {
        adapter = new LanbanTAdapter(R.layout.item_scoret, rebounds);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
    }

    private void requestData()
    {
        emptyView.setVisibility(View.GONE);
        HttpHelper.request(activity, url, new ResponseCallback<Object>()
        {
            @Override
            public void onSuccess(Object o)
            {
                LanbantBean bean = JsonParser.parse(o.toString(), LanbantBean.class);
                LanbantBean.DataBean dataBean = bean.getData();
                rebounds = dataBean.getRebound();
                // A missing list and an empty list both count as no data here.
                if (rebounds!=null&&rebounds.size()>0)
                {
                    // setNewData replaces the adapter's list with the response list and redraws
                    // it.
                    adapter.setNewData(rebounds);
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
}
