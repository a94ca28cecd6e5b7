/*
 * Shows a paged list of picture news items in a RecyclerView, with pull-to-refresh and load-more.
 * A first request fetches the full list of article ids into newsTitles and works out pageCount.
 * loadNextPage then asks for the details of ten ids at a time, and each later load-more request
 * fetches the next ten. page is the shared cursor: it resets to 0 after every id fetch, picks
 * which slice of ids goes into the next request, and advances only after a batch succeeds. Tapping
 * an item opens PicDeActivity with a detail URL built from the item's id.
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
import com.talviren.ttzc.activity.PicDeActivity;
import com.talviren.ttzc.adapter.PicAdapter;
import com.talviren.ttzc.bean.NewsBean;
import com.talviren.ttzc.bean.NewsTitleBean;
import com.talviren.ttzc.image.JsonParser;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicNewsFragment extends BaseLazyFragment {
    Activity activity;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout emptyView;
    PicAdapter adapter;
    List<NewsTitleBean.DataBean> newsTitles = new ArrayList<>();
    ArrayList<NewsBean> newsItems = new ArrayList<>();
    /**
     * Index of the next batch of ten ids to fetch.
     */
    int page = 0;
    /**
     * Index of the last batch, so valid batches run from 0 to pageCount inclusive.
     */
    int pageCount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zixun_fragment, container, false);
        activity = getActivity();
        bindViews(v);
        return v;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        // The first fetch runs from this hook rather than from onCreateView, so it follows the
        // base class's lazy-load timing.
        loadData();
    }

    private void bindViews(View v) {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_zixun);
        recyclerView = (RecyclerView) v.findViewById(R.id.rcl_zixun);
        emptyView = (LinearLayout) v.findViewById(R.id.ll_empty);
        // Tapping the empty view and pulling to refresh both restart from the id list, which also
        // resets paging to the first batch.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTitles();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTitles();
            }
        });
        setupRecycler();
    }


    private void setupRecycler() {
        // The adapter starts on the empty newsItems list; batches are supplied later through
        // setNewData and addData.
        adapter = new PicAdapter(R.layout.item_pic, newsItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more fetches the batch at the current page index, which the last successful
                // batch has already advanced.
                loadNextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, PicDeActivity.class);
                // The article id of the tapped row is put into the detail URL, which is passed as
                // the "url" extra.
                String url = "http://sportsnba.qq.com/news/detail?column=nbapic&articleId=" + PicNewsFragment.this.adapter.getData().get(position).getId();
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * 接口请求，加载数据
     */
    private void loadData() {
        requestTitles();
    }

    private void requestTitles() {
        // Hidden before each request so that an earlier failure's empty view does not stay over
        // new results.
        emptyView.setVisibility(View.GONE);
        HttpHelper.request(activity, "http://sportsnba.qq.com/news/index?column=nbapic", new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                NewsTitleBean bean = JsonParser.parse(object.toString(), NewsTitleBean.class);
                newsTitles = bean.getData();
                // index of the last page, ten titles per page
                pageCount = newsTitles.size() % 10 == 0 ? newsTitles.size() / 10 - 1 : newsTitles.size() / 10;
                // For example, 25 ids give pageCount 2 (batches 0 to 2) and 20 ids give 1 (batches
                // 0 and 1). Paging restarts at the first batch, so a refresh replaces the list
                // instead of appending to it.
                page = 0;
                // Fetches the first ten items straight away; a success while page is 0 replaces
                // the adapter data.
                loadNextPage();
            }

            @Override
            public void onFailure(String s) {
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadNextPage() {
        // With a null or empty id list no request is made; the spinner stops and the empty
        // view shows.
        if (newsTitles != null && newsTitles.size() > 0) {
            // Once page has passed the last batch, no request is sent and the empty view is shown.
            if (page <= pageCount) {
                String ids = "";
                // Joins up to ten ids with a URL-encoded comma (%2C). With 25 ids, batch 2 covers
                // indices 20 to 24, and the loop stops at the list size rather than at ten.
                for (int i = 0; i < 10 && page * 10 + i < newsTitles.size(); i++) {
                    if (i == 0) {
                        ids += newsTitles.get(page * 10 + i).getId();
                    } else {
                        ids += "%2C" + newsTitles.get(page * 10 + i).getId();
                    }
                }
                emptyView.setVisibility(View.GONE);
                String url = "http://sportsnba.qq.com/news/item?column=nbapic&articleIds=" + ids;
                HttpHelper.request(activity, url, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        ArrayList<NewsBean> list = new ArrayList<>();
                        // Walks the same slice of ids as the request, so items are added in
                        // id-list order rather than in the response's key order.
                        for (int i = 0; i < 10 && page * 10 + i < newsTitles.size(); i++) {
                            // An id whose text does not appear in the returned data object is
                            // skipped, so a batch can yield fewer than ten items.
                            if (jsonObject1.toString().contains(newsTitles.get(page * 10 + i).getId())) {
                                JSONObject jsonObject2 = jsonObject1.getJSONObject(newsTitles.get(page * 10 + i).getId());
                                String title = jsonObject2.getString("title");
                                String url = jsonObject2.getString("url");
                                String imgurl = jsonObject2.getString("imgurl");
                                String id = jsonObject2.getString("newsId");
                                list.add(new NewsBean(title, url, imgurl, id));
                            }
                        }
                        newsItems= list;
                        // The first batch replaces whatever the adapter showed and turns load-more
                        // back on after a refresh; later batches are appended.
                        if (page == 0) {
                            adapter.setNewData(newsItems);
                            adapter.setEnableLoadMore(true);
                            refreshLayout.setRefreshing(false);
                        } else {
                            adapter.addData(newsItems);
                        }
                        // On the last batch, loadMoreEnd stops further load-more calls; otherwise
                        // loadMoreComplete lets the next scroll to the bottom request page + 1.
                        if (page == pageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // Advanced only on success, so after a failure the next load-more retries
                        // the same batch.
                        page++;
                    }

                    @Override
                    public void onFailure(String s) {
                        // A failed first batch only stops the refresh spinner, while a failed
                        // later batch marks the load-more footer as failed. In both cases the
                        // empty view is shown afterwards.
                        if (page == 0) {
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
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
