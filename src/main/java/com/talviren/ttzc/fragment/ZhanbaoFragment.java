/*
 * Shows game-report news in two stages. loadNewsIndex fetches the full list of article ids into
 * titles, then loadPage requests the articles ten ids at a time and turns each returned entry into
 * a NewsBean. page and lastPage are shared by both stages and by the adapter's load-more callback.
 * The index resets page to 0, and each successful page request advances it; page 0 replaces the
 * adapter data while later pages append. Pull-to-refresh and a tap on the empty view both restart
 * from the index, and a tapped item opens NewsDetailActivity with a detail URL built from its id.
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

public class ZhanbaoFragment extends BaseLazyFragment {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    Activity activity;
    /**
     * Article ids from the index, in order. Page p covers entries 10p through 10p + 9.
     */
    List<NewsTitleBean.DataBean> titles = new ArrayList<>();
    ArrayList<NewsBean> news = new ArrayList<>();
    ToutiaoAdapter adapter;
    /**
     * page is the next page to request. lastPage is the zero-based index of the final page, set in
     * loadNewsIndex.
     */
    int page = 0, lastPage = 0;
    LinearLayout emptyView;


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
        loadFirstPage();
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_zixun);
        recyclerView = view.findViewById(R.id.rcl_zixun);
        emptyView = view.findViewById(R.id.ll_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewsIndex();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewsIndex();
            }
        });
        initAdapter();

    }

    private void initAdapter() {
        // The adapter starts on the empty news list. Its load-more callback requests whichever
        // page the counter points at.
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
                // The id comes from the adapter's data, which holds every loaded item, while news
                // holds only the latest page. The id is appended as the articleId parameter.
                intent.putExtra("url", "http://sportsnba.qq.com/news/detail?column=banner&articleId=" + ZhanbaoFragment.this.adapter.getData().get(position).getId());
                startActivity(intent);
            }
        });

    }

    private void loadFirstPage() {
        loadNewsIndex();
    }

    private void loadNewsIndex() {
        // Hidden before the index request, so a retry clears it until the outcome is known.
        emptyView.setVisibility(View.GONE);
        String url = "http://sportsnba.qq.com/news/index?column=nbagamereport";
        HttpHelper.get(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                NewsTitleBean newsTitleBean = JsonParser.parse(object.toString(), NewsTitleBean.class);
                titles = newsTitleBean.getData();
                System.out.println("data.size----------" + titles.size());
                // Zero-based index of the last page of ten. Example: 25 ids gives 25 % 10 = 5, so
                // the result is 25 / 10 = 2, covering pages 0 to 2. 20 ids gives 20 / 10 - 1 = 1,
                // covering pages 0 and 1. With no ids the result is -1, which loadPage never uses
                // because it checks for an empty list first.
                lastPage = titles.size() % 10 == 0 ? titles.size() / 10 - 1 : titles.size() / 10;
                // A fresh index always starts again at page 0, so the next success replaces the
                // list instead of appending to it.
                page = 0;
                loadPage();
            }

            @Override
            public void onFailure(String error) {
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadPage() {
        // A null or empty index ends the refresh and shows the empty view.
        if (titles != null && titles.size() > 0) {
            // Past the last page there is nothing left to request.
            if (page <= lastPage) {
                // Comma-joins the ids of the current page, with no comma before the first.
                // Example: for 25 ids and page 2, the loop stops after i = 4 and takes entries 20
                // to 24.
                String str = "";
                // the last page may hold fewer than 10 titles
                for (int i = 0; i < 10 && page * 10 + i < titles.size(); i++) {
                    if (i == 0)
                        str += titles.get(page * 10 + i).getId();
                    else
                        str += "," + titles.get(page * 10 + i).getId();
                }
                emptyView.setVisibility(View.GONE);
                String url = "http://sportsnba.qq.com/news/item?column=nbagamereport&articleIds=" + str;
                System.out.println("url---123456------" + url);
                HttpHelper.get(activity, url, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {

                        JSONObject top = new JSONObject(object.toString());
                        JSONObject dataobj = top.getJSONObject("data");
                        System.out.println("---123456----dataobj" + dataobj);
                        ArrayList<NewsBean> list = new ArrayList<>();
                        System.out.println("---123456----list");
                        // Walks the same ids as the request so that items keep index order. An id
                        // not found in the response's data object is skipped, so a page can yield
                        // fewer than ten items.
                        for (int i = 0; i < 10 && page * 10 + i < titles.size(); i++) {
                            System.out.println("data.get(page * 10 + i).getId()-----" + titles.get(page * 10 + i).getId());
                            if (dataobj.toString().contains(titles.get(page * 10 + i).getId())) {
                                JSONObject jsonObject = dataobj.getJSONObject(titles.get(page * 10 + i).getId());
                                System.out.println("---123456----jsonObject1" + jsonObject);
                                String title = jsonObject.getString("title");
                                String url = jsonObject.getString("url");
                                String imgurl = jsonObject.getString("imgurl");
                                String newsId = jsonObject.getString("newsId");
                                list.add(new NewsBean(title, url, imgurl, newsId));
                            }
                        }
                        System.out.println("list---123456------" + list.size());
                        // news now holds only this page.
                        news = list;
                        // Page 0 replaces the adapter contents, re-enables load-more and stops the
                        // refresh spinner. Later pages are appended.
                        if (page == 0) {
                            adapter.setNewData(news);
                            adapter.setEnableLoadMore(true);
                            refreshLayout.setRefreshing(false);
                        } else {
                            adapter.addData(news);
                        }
                        if (page == lastPage) {
                            //最后一页
                            adapter.loadMoreEnd();
                        } else {
                            // loadMoreComplete lets the adapter ask for more again, which calls
                            // loadPage with the advanced counter.
                            adapter.loadMoreComplete();
                        }
                        // Advanced only on success. A failed page leaves page unchanged, so the
                        // next load-more asks for the same page again.
                        page++;
                    }

                    @Override
                    public void onFailure(String error) {
                        // On the first page (0), load-more is re-enabled. For any other page, the
                        // load-more footer is marked failed.
                        if (page == 0) {
                            adapter.setEnableLoadMore(true);
                            refreshLayout.setRefreshing(false);
                        } else {
                            if (adapter != null)
                                adapter.loadMoreFail();
                        }
                        // Whichever page failed, the spinner stops and the empty view is shown.
                        refreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
