/*
 * Binds one row of a standings list's right column from a list item, copying positions 1 to 10 of
 * the list into ten text views as strings.
 */
package com.talviren.ttzc.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;

import java.util.List;

public class EastRightRclAdapter extends BaseQuickAdapter {
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The untyped item is cast to a list so bindItem can read it by position.
        bindItem(helper, (List<Object>) item);
    }

    public EastRightRclAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void bindItem(BaseViewHolder helper, List<Object> data) {

        // Only a list of exactly 11 elements is bound; position 0 is not shown here, positions 1
        // to 10 fill the views in order, and any other size leaves the row's views as they are.
        if(data.size()==11) {
            helper.setText(R.id.tv_item_win,  data.get(1).toString());
            helper.setText(R.id.tv_item_lose,  data.get(2).toString());
            helper.setText(R.id.tv_item_winpoint,  data.get(3).toString());
            helper.setText(R.id.tv_item_windel,  data.get(4).toString());
            helper.setText(R.id.tv_item_teamnum,  data.get(5).toString());
            helper.setText(R.id.tv_item_qvnum,  data.get(6).toString());
            helper.setText(R.id.tv_item_zhuchang,  data.get(7).toString());
            helper.setText(R.id.tv_item_kechang,  data.get(8).toString());
            helper.setText(R.id.tv_item_last,  data.get(9).toString());
            helper.setText(R.id.tv_item_lianxu,  data.get(10).toString());
        }
    }
}
