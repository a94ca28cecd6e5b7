package com.talviren.commonlib.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talviren.commonlib.R;

/**
 * 加载中对话框
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, boolean cancelTouchOut) {
        super(context, R.style.BaseDialogTheme);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(cancelTouchOut);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}
