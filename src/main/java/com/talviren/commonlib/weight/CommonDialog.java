package com.talviren.commonlib.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talviren.commonlib.R;

/**
 * 加载中对话框
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, boolean cancelable) {
        super(context, R.style.BaseDialogTheme);
        setContentView(R.layout.dialog_common);
        setCancelable(cancelable);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}
