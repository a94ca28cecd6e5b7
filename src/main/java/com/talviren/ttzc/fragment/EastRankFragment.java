/*
 * Fetches the team ranking as JSON, takes the rows of the data list's second entry, and shows them
 * in two RecyclerViews, a left one and a right one, with vertical scrolling turned off. initViews
 * links the header scroll view and the body scroll view so that each copies the other's offset,
 * which keeps the column headings over the columns. loadRankData runs from the lazy-load hook and
 * needs the views bound in onCreateView. On success it builds both adapters and then attaches the
 * click handler. A tap on a left row pulls a detailUrl entry out of the row's first cell and opens
 * it in MyWebActivity.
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

public class EastRankFragment extends BaseLazyFragment {
    FragmentActivity activity;
    RecyclerView leftRecycler, rightRecycler;
    HorizontalScrollView titleScroll;
    MyHScrollView eastScroll;
    /**
     * Rows of the chosen entry. Each row is a list of cells, and cell 0 of a left row is the one
     * the click handler parses. Both stay null until a response with at least two entries arrives.
     */
    List<List<Object>> rightRows, leftRows;
    EastLeftRclAdapter leftAdapter;
    EastRightRclAdapter rightAdapter;

    /**
     * Requires API 23 because initViews uses View.OnScrollChangeListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.west_fragment, container, false);
        activity = getActivity();
        initViews(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        // super runs first, then the request. loadRankData relies on activity and the recyclers
        // assigned in onCreateView.
        super.onLazyLoad();
        loadRankData();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews(View view) {
        leftRecycler = view.findViewById(R.id.rcl_eastleft);
        rightRecycler = view.findViewById(R.id.rcl_east_right);
        titleScroll = view.findViewById(R.id.hscroll_item_title);
        eastScroll = view.findViewById(R.id.mscroll_east);
        // Each listener copies its view's offset onto the other view. View.scrollTo reports a
        // change only when the position actually moves, so the echo from the second view stops
        // instead of looping.
        titleScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                eastScroll.scrollTo(scrollX, scrollY);
            }
        });
        eastScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleScroll.scrollTo(scrollX, scrollY);
            }
        });
    }

    private void loadRankData() {
        String url = "http://sportsnba.qq.com/team/rank?appver=4.4&appvid=4.4&deviceId=0A1E1B9700E081E142ED056B569AA0BC&from=app&guid=0A1E1B9700E081E142ED056B569AA0BC&height=1920&network=WIFI&os=Android&osvid=6.0.1&width=1080";
        HttpHelper.get(activity, url, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                List<EastBean.DataBean> data = JsonParser.parse(object.toString(), EastBean.class).getData();
                // Entry 1 (the West) feeds both lists. With fewer than two entries, both row
                // fields keep their earlier values, which are null on the first load.
                if (data.size() >= 2) {
                    EastBean.DataBean rightDataBean = data.get(1);
                    rightRows = rightDataBean.getRows();
                    EastBean.DataBean leftDataBean = data.get(1);
                    leftRows = leftDataBean.getRows();
                }

                // Both adapters are built only when rows exist. rightRows is set in the same
                // branch from the same entry, so it is non-null whenever leftRows is.
                if (leftRows != null) {
                    leftAdapter = new EastLeftRclAdapter(R.layout.item_eastleft, leftRows);
                    // Vertical scrolling is disabled on both lists, so neither list scrolls apart
                    // from the other.
                    LinearLayoutManager leftLayoutManager = new LinearLayoutManager(activity) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    leftRecycler.setLayoutManager(leftLayoutManager);
                    leftRecycler.setAdapter(leftAdapter);
                    leftAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

                    rightAdapter = new EastRightRclAdapter(R.layout.item_eastright, rightRows);
                    LinearLayoutManager rightLayoutManager = new LinearLayoutManager(activity) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    rightRecycler.setLayoutManager(rightLayoutManager);
                    rightRecycler.setAdapter(rightAdapter);
                    rightAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                    // The handler is set on leftAdapter and reads leftRows, so it is bound only
                    // after both exist. A later load replaces the adapter and binds again.
                    bindItemClick();
                }
            }

            // A failed request leaves whatever lists are already shown.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void bindItemClick() {
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Object> objects = leftRows.get(position);
                // The cell's toString form is read as a bracketed list of key=value pairs, and the
                // first and last characters are cut off before splitting. Example: "{rank=1,
                // detailUrl=abc}" becomes "rank=1, detailUrl=abc". The piece " detailUrl=abc"
                // splits to the key " detailUrl", and removing " detailUrl=" leaves "abc".
                String ob = objects.get(0).toString();
                String detailUrl = "";
                ob = ob.substring(1, ob.length() - 1);
                // When the trimmed text has no comma, no pair is searched and detailUrl keeps its
                // initial value.
                if (ob.contains(",")) {
                    String[] split = ob.split(",");
                    for (int i = 0; i < split.length; i++) {
                        String s = split[i];
                        System.out.println("---1--" + s);
                        if (s.contains("=")) {
                            String[] split1 = s.split("=");
                            if (split1[0].trim().equals("detailUrl")) {
                                detailUrl = s.replace(split1[0] + "=", "");
                            }
                        }
                    }

                }
                // MyWebActivity receives the extracted address under the "url" extra.
                Intent intent = new Intent(activity, MyWebActivity.class);
                intent.putExtra("url", detailUrl);
                startActivity(intent);
            }
        });

    }
}
