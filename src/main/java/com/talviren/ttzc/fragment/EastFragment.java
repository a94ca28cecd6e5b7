/*
 * Shows a two-table team ranking page whose header and body scroll sideways together. When the
 * lazy-load hook fires, one ranking request is sent. On success, the first data block's rows feed
 * the left list, both lists are built with their own vertical scrolling turned off, and only then
 * are item clicks wired. A click pulls a detail address out of the row's first cell and opens it
 * in the in-app web activity.
 */
package com.talviren.ttzc.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talviren.ttzc.R;
import com.talviren.ttzc.activity.MyWebActivity;
import com.talviren.ttzc.adapter.EastLeftRclAdapter;
import com.talviren.ttzc.adapter.EastRightRclAdapter;
import com.talviren.ttzc.bean.EastBean;
import com.talviren.ttzc.customview.MyHScrollView;
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.List;

public class EastFragment extends BaseLazyFragment
{
    /**
     * Set in onCreateView and used as the context for the request and for both layout managers.
     */
    FragmentActivity activity;
    RecyclerView leftRecycler;
    RecyclerView rightRecycler;
    /**
     * Row data from the last usable response; these stay null until a response with at least two
     * data blocks arrives.
     */
    List<List<Object>> leftRows;
    List<List<Object>> rightRows;
    EastLeftRclAdapter leftAdapter;
    EastRightRclAdapter rightAdapter;

    /**
     * The two scroll views mirror each other's position through the listeners set in initViews.
     */
    HorizontalScrollView titleScroll;
    MyHScrollView contentScroll;

    /**
     * API 23 is required because initViews calls View.setOnScrollChangeListener.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.east_fragment, container, false);
        activity = getActivity();

        // Only views are bound here; loading waits for onLazyLoad.
        initViews(view);

        return view;
    }

    @Override
    public void onLazyLoad()
    {
        // The base class decides when this runs, and each call sends a fresh request.
        super.onLazyLoad();
        requestRanking();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews(View view)
    {
        leftRecycler = view.findViewById(R.id.rcl_eastleft);
        rightRecycler = view.findViewById(R.id.rcl_east_right);

        titleScroll = view.findViewById(R.id.hscroll_item_title);
        contentScroll = view.findViewById(R.id.mscroll_east);

        // Each listener copies the reported position onto the other view; scrollTo on a view
        // already at that position reports no change, so the pair does not keep triggering each
        // other.
        titleScroll.setOnScrollChangeListener(new View.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                contentScroll.scrollTo(scrollX, scrollY);
            }
        });

        contentScroll.setOnScrollChangeListener(new View.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                titleScroll.scrollTo(scrollX, scrollY);
            }
        });

    }

    private void requestRanking()
    {
        HttpHelper.request(activity, "http://sportsnba.qq.com/team/rank?appver=4.4&appvid=4.4&deviceId=0A1E1B9700E081E142ED056B569AA0BC&from=app&guid=0A1E1B9700E081E142ED056B569AA0BC&height=1920&network=WIFI&os=Android&osvid=6.0.1&width=1080", new ResponseCallback<Object>()
        {
            @Override
            public void onSuccess(Object o)
            {
                // The raw response text is mapped onto EastBean and its data list is read
                // directly.
                EastBean bean = JsonParser.parse(o.toString(), EastBean.class);
                List<EastBean.DataBean> beans = bean.getData();
                // With fewer than two blocks the row fields are left as they were, so on a first
                // load nothing is built at all.
                if (beans.size()>=2)
                {
                    EastBean.DataBean bean1 = beans.get(0);
                    leftRows = bean1.getRows();
                    EastBean.DataBean bean2 = beans.get(1);
                    rightRows = bean2.getRows();
                }

                // Adapters and layout managers are recreated on every usable response, replacing
                // the previous ones.
                if (leftRows != null)
                {
                    leftAdapter = new EastLeftRclAdapter(R.layout.item_eastleft, leftRows);
                    //禁止列表自身纵向滚动
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity){
                        @Override
                        public boolean canScrollVertically()
                        {
                            return false;
                        }
                    };
                    leftRecycler.setLayoutManager(layoutManager);
                    leftRecycler.setAdapter(leftAdapter);
                    leftAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

                    rightAdapter = new EastRightRclAdapter(R.layout.item_eastright, leftRows);
                    //禁止列表自身纵向滚动
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity){
                        @Override
                        public boolean canScrollVertically()
                        {
                            return false;
                        }
                    };
                    rightRecycler.setLayoutManager(layoutManager2);
                    rightRecycler.setAdapter(rightAdapter);
                    rightAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

                    // Listeners are attached only once leftAdapter exists, because
                    // setItemClickListener dereferences it.
                    setItemClickListener();
                }
            }

            // Failures are ignored; no empty view is shown, and the lists keep whatever they
            // displayed before.
            @Override
            public void onFailure(String s)
            {

            }
        });
    }


    /**
     * Only the left list gets a click listener.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setItemClickListener()
    {
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                String detailUrl = "";
                // The first cell's text is expected to look like a map, e.g. {id=5,
                // detailUrl=p?a=1}; dropping the first and last character leaves id=5,
                // detailUrl=p?a=1.
                String url = leftRows.get(position).get(0).toString();
                String temp=url.substring(1,url.length()-1);
                String[] sArray=null;
                // Without a comma, or without a detailUrl entry, detailUrl stays "" and that empty
                // url is still passed on.
                if (temp.contains(","))
                {
                    // Splitting on commas gives "id=5" and " detailUrl=p?a=1"; a value that itself
                    // contains a comma is cut at that comma.
                    sArray=temp.split(",");
                    for (int i=0;i<sArray.length;i++)
                    {
                        String s=sArray[i];
                        System.out.println("---3434--"+s);
                        if (s.contains("="))
                        {
                            // Only the text before the first = is treated as the key, and it is
                            // trimmed because every piece after the first keeps a leading space.
                            String[] sItems = s.split("=");
                            if (sItems[0].trim().equals("detailUrl"))
                            {
                                // Removing the untrimmed key plus = keeps any later = inside the
                                // value, so " detailUrl=p?a=1" yields p?a=1.
                                detailUrl=s.replace(sItems[0]+"=","");
                            }
                        }
                    }
                }

                // The web activity receives the address under the extra key url.
                Intent intent = new Intent(activity, MyWebActivity.class);
                intent.putExtra("url", detailUrl);
                startActivity(intent);
            }
        });
    }
}
