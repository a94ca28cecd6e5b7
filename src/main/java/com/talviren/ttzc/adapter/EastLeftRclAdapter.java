/*
 * Binds one row of a standings list's left column: each item is a list whose first element prints
 * as a key=value map, and the row shows that entry's serial number, badge image and name parsed
 * out of that text.
 */
package com.talviren.ttzc.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talviren.ttzc.R;

import java.util.List;

public class EastLeftRclAdapter extends BaseQuickAdapter {
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items reach convert as plain Object, so they are cast to the list shape bindItem
        // expects.
        bindItem(helper, (List<Object>) item);
    }

    /**
     * Each row inflates layoutResId; data is the backing item list and is annotated as nullable.
     */
    public EastLeftRclAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void bindItem(BaseViewHolder helper, List<Object> data) {
        // Every field starts empty, so a key missing from the text leaves its view showing empty
        // text.
        String teamId = "", name = "", badge = "", serial = "", detailUrl = "";

        System.out.println(data.get(0));
        // The first element prints as "{key=value, ...}"; strip the braces and read the fields
        String s = data.get(0).toString();
        // Dropping the first and last characters removes the enclosing braces, e.g. "{name=X,
        // serial=3}" becomes "name=X, serial=3".
        s = s.substring(1, s.length() - 1);
        // Only text holding at least one comma is parsed; otherwise every field stays empty.
        if (s.contains(",")) {
            String[] array = s.split(",");
            for (int j = 0; j < array.length; j++) {
                System.out.println("---1--" + array[j]);
                if (array[j].contains("=")) {
                    String[] str = array[j].split("=");
                    // Keys are trimmed because each entry after the first starts with the space
                    // that follows the comma, e.g. " name" matches "name"; values are kept exactly
                    // as split.
                    if (str[0].trim().equals("teamId")) {
                        teamId = str[1];
                    } else if (str[0].trim().equals("name")) {
                        name = str[1];
                    } else if (str[0].trim().equals("badge")) {
                        badge = str[1];
                    } else if (str[0].trim().equals("serial")) {
                        serial = str[1];
                    } else if (str[0].trim().equals("detailUrl")) {
                        detailUrl = str[1];
                    }
                }

            }
        }

        // Of the parsed fields only serial, badge and name reach the row.
        helper.setText(R.id.tv_item_num, serial);
        ImageView imageView = helper.getView(R.id.iv_item_team);
        Glide.with(mContext).load(badge).into(imageView);
        helper.setText(R.id.tv_item_name, name);
    }
}
