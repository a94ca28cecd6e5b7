/*
 * Shows a paged news list built in two stages: fetchTitles downloads the full list of article ids,
 * then loadNewsPage requests article details ten ids at a time. titleList, pageIndex and maxPage
 * are shared between the two. A title fetch resets pageIndex to 0 and loads the first page, and
 * each later load-more request reads the next slice. Page 0 replaces the adapter's rows and stops
 * the refresh spinner, later pages are appended, and the last page ends load-more.
 * Pull-to-refresh, the empty view and the base class's onLazyLoad all restart from fetchTitles.
 */
package com.talviren.ttzc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talviren.ttzc.R;
import com.talviren.ttzc.activity.NewsDetailActivity;
import com.talviren.ttzc.adapter.ToutiaoAdapter;
import com.talviren.ttzc.bean.NewsBean;
import com.talviren.ttzc.bean.NewsTitleBean;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;
import com.talviren.ttzc.image.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoFragment extends BaseLazyFragment {

    Activity activity;
    ToutiaoAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout emptyView;

    /**
     * Replaced by each title fetch; loadNewsPage slices it by pageIndex, so it must be set before
     * any page is requested.
     */
    List<NewsTitleBean.DataBean> titleList = new ArrayList<>();
    ArrayList<NewsBean> newsList = new ArrayList<>();

    /**
     * Zero-based index of the next page to request; it advances only after a page succeeds, so a
     * failed page is retried at the same index.
     */
    int pageIndex = 0;
    int maxPage = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toutiao_fragment, container, false);
        activity = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        refresh();
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_toutiao);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcl_toutiao);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchTitles();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTitles();
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // Starts over the empty newsList; rows arrive later through setNewData and addData.
        adapter = new ToutiaoAdapter(R.layout.item_toutiao, newsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whichever page pageIndex points at, using the title list from the
                // latest fetch.
                loadNewsPage();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                // The callback's adapter parameter shadows the field, so the typed field gives a
                // NewsBean whose getId goes into the detail URL.
                intent.putExtra("url","http://sportsnba.qq.com/news/detail?column=banner&articleId="+ToutiaoFragment.this.adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        fetchTitles();
    }

    private void fetchTitles() {
        emptyView.setVisibility(View.GONE);
        HttpHelper.request(activity, "http://sportsnba.qq.com/news/index?&column=banner", new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                NewsTitleBean newsTitleBean = JsonParser.parse(data.toString(), NewsTitleBean.class);
                titleList = newsTitleBean.getData();

                // Pages hold ten ids each, and maxPage is the zero-based last page. With 25
                // titles: 25 % 10 = 5, so maxPage = 25 / 10 = 2, giving pages 0 to 2. With 30
                // titles: 30 / 10 - 1 = 2. With 0 titles it is -1, and loadNewsPage then only
                // stops the spinner and shows the empty view.
                maxPage = (titleList.size() % 10 == 0) ? titleList.size() / 10 - 1 : titleList.size() / 10;
                // Reset so that the following loadNewsPage treats its result as page 0 and
                // replaces the rows.
                pageIndex = 0;
                loadNewsPage();
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }

        });
    }

    private void loadNewsPage() {
        // Sends nothing while the title list is null or empty.
        if (titleList!=null&&titleList.size()>0){
            if (pageIndex<=maxPage) {
                String newsId = "";
                // Builds the ids query by prefixing each id with %2C, an encoded comma. With 25
                // titles, page 1 covers indices 10 to 19 and page 2 only 20 to 24.
                for (int i = 0; i < 10 && pageIndex * 10 + i < titleList.size(); i++) {
                    newsId = newsId + "%2C" + titleList.get(pageIndex * 10 + i).getId();
                }

                emptyView.setVisibility(View.GONE);
                String url = "http://sportsnba.qq.com/news/item?column=banner&articleIds="+newsId;
                // Logs the page request URL to standard output.
                System.out.println("url---123456------"+url);
                HttpHelper.request(activity, url, new ResponseCallback<Object>() {

                    @Override
                    public void onSuccess(Object data) throws JSONException {
                        JSONObject dataObj = new JSONObject(data.toString()).getJSONObject("data");
                        ArrayList<NewsBean> newBeanList = new ArrayList<>();
                        for (int i = 0; i < 10 && pageIndex * 10 + i < titleList.size(); i++) {
                            // An id missing from the response text is skipped, so a page can hold
                            // fewer than ten items.
                            if (dataObj.toString().contains(titleList.get(pageIndex * 10 + i).getId())) {
                                JSONObject newsObj = dataObj.getJSONObject(titleList.get(pageIndex * 10 + i)
                                        .getId());
                                String title = newsObj.getString("title");
                                String newurl = newsObj.getString("url");
                                String imgUrl = newsObj.getString("imgurl");
                                String newsID = newsObj.getString("newsId");
                                NewsBean newsBean = new NewsBean(title, newurl, imgUrl, newsID);
                                newBeanList.add(newsBean);
                            }
                        }
                        System.out.println("list---123456------"+newBeanList.size());
                        // newsList is reassigned to just this page's items, not a running total.
                        newsList = newBeanList;
                        // Page 0 comes from a fresh title fetch, so it replaces the rows; later
                        // pages come from load-more and are appended.
                        if (pageIndex == 0) {
                            adapter.setNewData(newsList);
                            adapter.setEnableLoadMore(true);
                            refreshLayout.setRefreshing(false);
                        } else {
                            adapter.addData(newsList);
                        }

                        // With maxPage 2, pages 0 and 1 call loadMoreComplete and page 2 calls
                        // loadMoreEnd, which marks the list as finished.
                        if (pageIndex == maxPage) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        pageIndex = pageIndex + 1;
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed page 0 still re-enables load-more; a later page reports
                        // loadMoreFail, and pageIndex stays put for the retry.
                        if (pageIndex == 0) {
                            adapter.setEnableLoadMore(true);
                            refreshLayout.setRefreshing(false);

                        } else {
                            if (adapter != null) {
                                adapter.loadMoreFail();
                            }
                        }
                        refreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                });
            } else {
                // pageIndex is past maxPage, so nothing is sent and the empty view is shown.
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            // With no titles, the spinner is stopped here because no page request will do it, and
            // the empty view offers a retry through fetchTitles.
            refreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
