/*
 * A lazily loaded, pull-to-refresh news list with paging. It first fetches the full list of
 * article titles, which supplies the ids, then requests the details 10 ids at a time and places
 * them in the adapter. The fields page and maxPage track which slice of titles comes next.
 * Refresh, a tap on the empty view and load-more all go through refreshTitles or loadPage. Tapping
 * an item opens the detail screen with that article's id appended to a url.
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
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunFragment extends BaseLazyFragment {
    Activity activity;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout emptyView;
    ToutiaoAdapter adapter;

    /**
     * Replaced wholesale on each refresh; loadPage and its success callback both read the slice
     * starting at page * 10.
     */
    List<NewsTitleBean.DataBean> titles = new ArrayList<>();//保存所有的标题数据
    ArrayList<NewsBean> news = new ArrayList<>();//当前页面的数据

    /**
     * Index of the next slice of 10 titles to fetch. It only advances after a successful detail
     * load, so a failed page is requested again by the next load-more.
     */
    int page = 0;  //用于加载更多的参数
    /**
     * Zero-based index of the last page, derived from the title count in refreshTitles.
     */
    int maxPage = 0; //最大一页的Index

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zixun_fragment, container, false);
        activity = getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The first network fetch waits for onLazyLoad instead of running when the view is
        // created.
        loadInitialData();
    }

    private void initViews(View mView) {
        refreshLayout = mView.findViewById(R.id.refresh_zixun);
        recyclerView = mView.findViewById(R.id.rcl_zixun);
        emptyView = mView.findViewById(R.id.ll_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTitles();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTitles();
            }
        });


        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts with the news list, but news is later reassigned to new lists, so the
        // adapter's contents change only through setNewData and addData.
        adapter = new ToutiaoAdapter(R.layout.item_toutiao, news);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                String urlStr = "http://sportsnba.qq.com/news/detail?column=banner&articleId=";
                // The id is read from the adapter's data, not from news, because news holds only
                // the most recently loaded page.
                urlStr += ZixunFragment.this.adapter.getData().get(position).getId(); //加上articleId

                intent.putExtra("url", urlStr);
                startActivity(intent);
            }
        });
    }

    private void loadInitialData() {
        refreshTitles(); //获取全部的多少条新闻标题,然后加载
    }

    //刷新标题
    private void refreshTitles() {
        // Hidden before every request; either failure path shows it again.
        emptyView.setVisibility(View.GONE);
        //加载标题
        HttpHelper.request(activity, " http://sportsnba.qq.com/news/index?column=news", new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object json) {    //返回标题
                NewsTitleBean newsTitleBean = JsonParser.parse(json.toString(), NewsTitleBean.class);

                titles = newsTitleBean.getData(); //全部标题
                System.out.println("data.size----------" + titles.size());
                // Example: 25 titles gives 25 % 10 = 5, so maxPage = 2 (pages 0 to 2); 30 titles
                // gives 30 / 10 - 1 = 2. With 0 titles this yields -1, but loadPage handles an
                // empty list before comparing pages.
                maxPage = titles.size() % 10 == 0 ? titles.size() / 10 - 1 : titles.size() / 10;
                page = 0;// 0开始
                // Resetting page to 0 makes the next success replace the adapter data instead of
                // appending to it.
                loadPage();
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    //加载10条新闻并判断页码
    private void loadPage() {

        if (titles != null) {
            if (titles.size() > 0) { //有值
                // Once page passes maxPage every title has been requested, and the empty view is
                // shown instead of sending a request.
                if (page <= maxPage) {
                    // The last page may be short: with 25 titles and page 2, min(10, 25 - 20) = 5,
                    // covering titles 20 to 24.
                    int count = Math.min(10, titles.size() - page * 10); //最后一页可能不足10条
                    String newsIds = ""; //10条新闻ID接成一串用逗号隔开
                    for (int i = 0; i < count; i++) {
                        // Ids are joined with commas and no leading comma, e.g. "a,b,c".
                        if (i == 0) newsIds += titles.get(page * 10 + i).getId();
                        else newsIds += ("," + titles.get(page * 10 + i).getId()); //当page=0 i=0到9
                    }
                    emptyView.setVisibility(View.GONE);

                    String url = "http://sportsnba.qq.com/news/item?column=news&articleIds=" + newsIds;
                    System.out.println("url---123456------" + url);

                    //加载10条新闻详情
                    HttpHelper.request(activity, url, new ResponseCallback<Object>() {
                        @Override
                        public void onSuccess(Object json) throws JSONException {

                            JSONObject jsonObject = new JSONObject(json.toString());
                            JSONObject dataobj = jsonObject.getJSONObject("data"); //用data来装新闻详细数据
                            System.out.println("---123456----dataobj" + dataobj);
                            ArrayList<NewsBean> list = new ArrayList<>();//此变量替代news,然后在复制给news
                            System.out.println("---123456----list");
                            // Recomputed from the same page value, which is only incremented at
                            // the end of this callback.
                            int count = Math.min(10, titles.size() - page * 10);
                            for (int i = 0; i < count; i++) {
                                System.out.println("data.get(page * 10 + i).getId()-----" + titles.get(page * 10 + i).getId());
                                // This is a substring test on the whole data object's text; an id
                                // not found there is skipped, so a page can add fewer than count
                                // items.
                                if (dataobj.toString().contains(titles.get(page * 10 + i).getId())) { //当page=0 i=0到9
                                    JSONObject jsonObject1 = dataobj.getJSONObject(titles.get(page * 10 + i).getId());
                                    System.out.println("---123456----jsonObject1" + jsonObject1);

                                    String title = jsonObject1.getString("title");
                                    String url = jsonObject1.getString("url");
                                    String imgurl = jsonObject1.getString("imgurl");
                                    String newsId = jsonObject1.getString("newsId");
                                    list.add(new NewsBean(title, url, imgurl, newsId));
                                }

                            }
                            System.out.println("list---123456------" + list.size());
                            // From here on, news refers only to this page's items.
                            news = list;
                            // Page 0 replaces the adapter contents, re-enables load-more and stops
                            // the pull-to-refresh spinner; later pages are appended.
                            if (page == 0) {
                                adapter.setNewData(news); //加载第一页
                                adapter.setEnableLoadMore(true);
                                refreshLayout.setRefreshing(false);
                            } else adapter.addData(news); //添加新页

                            // On the last page loadMoreEnd marks the list as finished; otherwise
                            // loadMoreComplete lets the next scroll to the bottom call loadPage
                            // again.
                            if (page == maxPage) {
                                adapter.loadMoreEnd();//此页为最后一页
                            } else adapter.loadMoreComplete();
                            page++;
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A failed first page ends the refresh state, while a failed later
                            // page marks the load-more footer as failed; both cases then show the
                            // empty view.
                            if (page == 0) { //加载失败
                                adapter.setEnableLoadMore(true);
                                refreshLayout.setRefreshing(false);
                            } else {
                                if (adapter != null) adapter.loadMoreFail();
                            }
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    });
                } else { //加载所有数据
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty title list stops the spinner and shows the empty view.
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }
}
