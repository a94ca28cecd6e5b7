package com.talviren.ttzclib.module.recharge.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talviren.ttzclib.R;

/**
 * Binds the views and click handlers of YGTDActivity and clears them again in unbind. Every lookup
 * is required: an id missing from the layout makes the constructor throw, with the field or method
 * named in the description string.
 */
public class YGTDActivity_ViewBinding<T extends YGTDActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept in a field so unbind can detach its listener. This covers the
   * views that have no field in the activity.
   */
  private View viewIvAlipayHint;

  private View viewIvWeixinHint;

  private View viewEtYgtdTime;

  private View viewEtYgtdTrueName;

  private View viewEtMoneyNumber;

  private View viewBtnCommit;

  private View viewIvBackTitle;

  private View viewTvFuzhiAlipay1;

  private View viewTvFuzhiAlipay2;

  private View viewTvFuzhiWeixin1;

  private View viewTvFuzhiWeixin2;

  private View viewTvFuzhiAlipay1_2;

  private View viewTvYgtdAcount2_2;

  /**
   * Views that are both fields and click targets are cast to their declared type. A layout widget
   * of another type therefore fails here, not at first use.
   */
  @UiThread
  public YGTDActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle_007 = Utils.findRequiredViewAsType(source, R.id.tvTitle_007, "field 'tvTitle_007'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_alipay_hint, "field 'iv_alipay_hint' and method 'onClick'");
    target.iv_alipay_hint = Utils.castView(view, R.id.iv_alipay_hint, "field 'iv_alipay_hint'", ImageView.class);
    viewIvAlipayHint = view;
    // DebouncingOnClickListener ignores further clicks, on this and every other debounced view,
    // until a re-enable posted to the main thread runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weixin_hint, "field 'iv_weixin_hint' and method 'onClick'");
    target.iv_weixin_hint = Utils.castView(view, R.id.iv_weixin_hint, "field 'iv_weixin_hint'", ImageView.class);
    viewIvWeixinHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_ygtd_time, "field 'et_ygtd_time' and method 'onClick'");
    target.et_ygtd_time = Utils.castView(view, R.id.et_ygtd_time, "field 'et_ygtd_time'", TextView.class);
    viewEtYgtdTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_ygtd_true_name, "field 'et_ygtd_true_name' and method 'onClick'");
    target.et_ygtd_true_name = Utils.castView(view, R.id.et_ygtd_true_name, "field 'et_ygtd_true_name'", EditText.class);
    viewEtYgtdTrueName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_money_number, "field 'et_money_number' and method 'onClick'");
    target.et_money_number = Utils.castView(view, R.id.et_money_number, "field 'et_money_number'", EditText.class);
    viewEtMoneyNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_ygtd_acount_2 = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_acount_2, "field 'tv_ygtd_acount_2'", TextView.class);
    target.tv_ygtd_name_2 = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_name_2, "field 'tv_ygtd_name_2'", TextView.class);
    target.tv_zhihang_name = Utils.findRequiredViewAsType(source, R.id.tv_zhihang_name, "field 'tv_zhihang_name'", TextView.class);
    target.tv_bank_name = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tv_bank_name'", TextView.class);
    target.tv_ygtd_acount_1 = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_acount_1, "field 'tv_ygtd_acount_1'", TextView.class);
    target.tv_ygtd_name_1 = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_name_1, "field 'tv_ygtd_name_1'", TextView.class);
    target.tv_ygtd_acount = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_acount, "field 'tv_ygtd_acount'", TextView.class);
    target.tv_ygtd_name = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_name, "field 'tv_ygtd_name'", TextView.class);
    target.part_of_alipay = Utils.findRequiredView(source, R.id.part_of_alipay, "field 'part_of_alipay'");
    target.part_of_weixin = Utils.findRequiredView(source, R.id.part_of_weixin, "field 'part_of_weixin'");
    target.part_of_bank = Utils.findRequiredView(source, R.id.part_of_bank, "field 'part_of_bank'");
    target.tv_ygtd_true_namee = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_true_namee, "field 'tv_ygtd_true_namee'", TextView.class);
    target.tv_ygtd_hint_1 = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_hint_1, "field 'tv_ygtd_hint_1'", TextView.class);
    target.tv_ygtd_hint = Utils.findRequiredViewAsType(source, R.id.tv_ygtd_hint, "field 'tv_ygtd_hint'", TextView.class);
    // The copy buttons, commit button and back button have no field in the activity. For these,
    // only the listener and the stored view are set.
    view = Utils.findRequiredView(source, R.id.tv_fuzhi_alipay_1, "method 'onClick'");
    viewTvFuzhiAlipay1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fuzhi_alipay_2, "method 'onClick'");
    viewTvFuzhiAlipay2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fuzhi_weixin_1, "method 'onClick'");
    viewTvFuzhiWeixin1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fuzhi_weixin_2, "method 'onClick'");
    viewTvFuzhiWeixin2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fuzhi_alipay_1_2, "method 'onClick'");
    viewTvFuzhiAlipay1_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ygtd_acount_2_2, "method 'onClick'");
    viewTvYgtdAcount2_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    viewBtnCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_title_007, "method 'onClick'");
    viewIvBackTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears all bindings once. A second call throws IllegalStateException because target is already
   * null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from referencing the views after unbind.
    target.tvTitle_007 = null;
    target.iv_alipay_hint = null;
    target.iv_weixin_hint = null;
    target.et_ygtd_time = null;
    target.et_ygtd_true_name = null;
    target.et_money_number = null;
    target.tv_ygtd_acount_2 = null;
    target.tv_ygtd_name_2 = null;
    target.tv_zhihang_name = null;
    target.tv_bank_name = null;
    target.tv_ygtd_acount_1 = null;
    target.tv_ygtd_name_1 = null;
    target.tv_ygtd_acount = null;
    target.tv_ygtd_name = null;
    target.part_of_alipay = null;
    target.part_of_weixin = null;
    target.part_of_bank = null;
    target.tv_ygtd_true_namee = null;
    target.tv_ygtd_hint_1 = null;
    target.tv_ygtd_hint = null;

    // Removing the listeners means the views no longer hold the activity through them and can no
    // longer call onClick on it.
    viewIvAlipayHint.setOnClickListener(null);
    viewIvAlipayHint = null;
    viewIvWeixinHint.setOnClickListener(null);
    viewIvWeixinHint = null;
    viewEtYgtdTime.setOnClickListener(null);
    viewEtYgtdTime = null;
    viewEtYgtdTrueName.setOnClickListener(null);
    viewEtYgtdTrueName = null;
    viewEtMoneyNumber.setOnClickListener(null);
    viewEtMoneyNumber = null;
    viewTvFuzhiAlipay1.setOnClickListener(null);
    viewTvFuzhiAlipay1 = null;
    viewTvFuzhiAlipay2.setOnClickListener(null);
    viewTvFuzhiAlipay2 = null;
    viewTvFuzhiWeixin1.setOnClickListener(null);
    viewTvFuzhiWeixin1 = null;
    viewTvFuzhiWeixin2.setOnClickListener(null);
    viewTvFuzhiWeixin2 = null;
    viewTvFuzhiAlipay1_2.setOnClickListener(null);
    viewTvFuzhiAlipay1_2 = null;
    viewTvYgtdAcount2_2.setOnClickListener(null);
    viewTvYgtdAcount2_2 = null;
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewIvBackTitle.setOnClickListener(null);
    viewIvBackTitle = null;

    // Clearing target last is what makes a repeated unbind throw.
    this.target = null;
  }
}
