/*
 * Robolectric tests of the money screens reached from a signed-in lobby. They cover recharge
 * through web, dialog and bank-transfer channels with their limits, the recharge records, and
 * withdrawal: setting a withdrawal password, adding a bank card, binding a phone and entering the
 * password. loggedIn gives each test a new account, whose balance of 100 rechargeScreen waits for.
 * fromLobby opens a screen from a lobby button, and tap and tapIn idle the main looper after each
 * click so the next click is accepted. The withdrawal test also checks dialog state across
 * pause/resume and recreation, and reads the final balance from the API.
 */
package com.talviren.ttzclib;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talviren.commonlib.weight.refreshview.CustomRefreshView;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity;
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyActivity;
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyPassWordActivity;
import com.talviren.ttzclib.module.recharge.activity.RechargeActivity;
import com.talviren.ttzclib.module.recharge.activity.WebViewActivity;
import com.talviren.ttzclib.module.recharge.activity.YGTDActivity;
import com.talviren.ttzclib.module.recharge.mycustomview.PayDialog;
import com.talviren.ttzclib.module.usercenter.activity.RechargeRecordActivity;
import com.talviren.ttzclib.module.usercenter.activity.WithdrawalRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.talviren.support.Ui.findText;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static com.talviren.ttzclib.K3Session.newName;
import static com.talviren.ttzclib.K3Session.signUp;
import static com.talviren.ttzclib.K3Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class K3MoneyTest {
    /**
     * The signed-in lobby built for each test; fromLobby clicks its buttons.
     */
    private HomeActivity home;

    @Before
    public void loggedIn() {
        startServer();
        AccountManager.INSTANCE.logout();
        signUp(newName(), "secret1");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The logout label shows that the lobby has the signed-in account before any money button
        // is clicked.
        waitForText(home, "退出");
    }

    /** Taps a lobby button and builds the screen it starts. */
    private <T extends android.app.Activity> T fromLobby(int button, Class<T> type) {
        home.findViewById(button).performClick();
        Intent intent = nextStarted(home);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife takes the next tap only after the main looper ran
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a list (grid) to lay out its row and taps it. */
    private static void tapItem(AbsListView list, int position) {
        // Rows exist only after layout; getChildAt(position) is non-null only once the child count
        // passes position.
        waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
    }

    /**
     * Returns only after the balance line and the next button both show, so tests can pick
     * channels right away.
     */
    private RechargeActivity rechargeScreen() {
        RechargeActivity recharge = fromLobby(R.id.tvCharge, RechargeActivity.class);
        waitForText(recharge, "余额：100.0元");
        waitFor(() -> recharge.findViewById(R.id.btn_recharge_next).getVisibility() == View.VISIBLE);
        return recharge;
    }

    @Test
    public void webWayOpensThePayPageAndLocksReordering() {
        RechargeActivity recharge = rechargeScreen();
        assertEquals("客户编号：" + AccountManager.INSTANCE.getUid(), ((TextView) recharge.findViewById(R.id.tv_bianhao)).getText().toString());
        // The first channel of the default pay way leads to the web pay page.
        tapItem(recharge.findViewById(R.id.lv_pay_way), 0);
        tap(recharge, R.id.btn_recharge_next);
        TextView next = recharge.findViewById(R.id.btn_recharge_next);
        // Placing an order disables the next button at once, so the same order cannot be placed
        // twice.
        assertFalse(next.isEnabled());
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent intent = nextStarted(recharge);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity pay = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("支付宝充值", ((TextView) pay.findViewById(R.id.tvTitle_007)).getText().toString());
        assertTrue(shadowOf((WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://api.k3.example/web/pay?order="));

        // The button counts down in seconds; after six seconds of looper time it is enabled and
        // reads next again.
        assertTrue(next.getText().toString().endsWith("秒后重新下单"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(next.isEnabled());
        assertEquals("下一步", next.getText().toString());
        // the order is in the recharge records
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        // The order placed above is the only recharge record, still waiting for payment.
        waitFor(() -> ((CustomRefreshView) records.findViewById(R.id.crvContent)).getRecyclerView().getAdapter().getItemCount() == 1);
        waitForText(records, "待支付");
    }

    @Test
    public void channelLimitsAreChecked() {
        RechargeActivity recharge = rechargeScreen();
        // Next with no channel picked is refused with a toast.
        tap(recharge, R.id.btn_recharge_next);
        assertEquals("什么也没选中", ShadowToast.getTextOfLatestToast());
        tapItem(recharge.findViewById(R.id.lv_pay_way), 0);
        // Channel 0 takes 10 to 5000: 5 gets the minimum toast and 6000 the maximum toast.
        type(recharge, R.id.et_money, "5");
        tap(recharge, R.id.btn_recharge_next);
        assertEquals("该通道最少充值10元", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_money, "6000");
        tap(recharge, R.id.btn_recharge_next);
        assertEquals("该通道最多充值5000元", ShadowToast.getTextOfLatestToast());
        // the amount keys fill the amount; two decimals at most
        tapItem(recharge.findViewById(R.id.gv_select_btn), 2);
        // Amount key 2 fills in 500.
        assertEquals("500", ((TextView) recharge.findViewById(R.id.et_money)).getText().toString());
        type(recharge, R.id.et_money, "12.345");
        // 12.345 has three decimals, so the amount field ends up empty.
        assertEquals("", ((TextView) recharge.findViewById(R.id.et_money)).getText().toString());
    }

    @Test
    public void qqWayPaysInItsDialog() {
        RechargeActivity recharge = rechargeScreen();
        // Pay way 2 with its first channel shows the pay dialog instead of starting a screen.
        tapItem(recharge.findViewById(R.id.gv_pay_way), 2);
        tapItem(recharge.findViewById(R.id.lv_pay_way), 0);
        tap(recharge, R.id.btn_recharge_next);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bankTransferIsSubmittedAndRecorded() {
        RechargeActivity recharge = rechargeScreen();
        // Pay way 3 with its first channel and 300 starts the transfer screen, which shows the
        // receiving account.
        tapItem(recharge.findViewById(R.id.gv_pay_way), 3);
        tapItem(recharge.findViewById(R.id.lv_pay_way), 0);
        type(recharge, R.id.et_money, "300");
        tap(recharge, R.id.btn_recharge_next);
        Intent intent = nextStarted(recharge);
        assertEquals(YGTDActivity.class.getName(), intent.getComponent().getClassName());
        YGTDActivity transfer = Robolectric.buildActivity(YGTDActivity.class, intent).setup().get();
        assertEquals("王收款", ((TextView) transfer.findViewById(R.id.tv_ygtd_name_2)).getText().toString());
        assertEquals("6222 0000 1234 5678", ((TextView) transfer.findViewById(R.id.tv_ygtd_acount_2)).getText().toString());
        // This view copies the account number, spaces included, to the clipboard.
        tap(transfer, R.id.tv_ygtd_acount_2_2);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) transfer.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("6222 0000 1234 5678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(transfer, R.id.btn_commit);
        // Commit without the depositor's name is refused.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.et_ygtd_true_name, "李存款");
        tap(transfer, R.id.btn_commit);
        // The success message shows in a dialog fragment tagged msg; dialogText stays null until
        // its dialog exists.
        waitFor(() -> dialogText(transfer, "msg") != null);
        assertEquals("提交成功，请等待审核", dialogText(transfer, "msg"));
        // The transfer screen sets result code 200 for its caller.
        assertEquals(200, shadowOf(transfer).getResultCode());

        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        // The transfer appears in the records as under review, with amount 300.
        waitForText(records, "审核中");
        waitForText(records, "300");
    }

    /** The message of the dialog fragment shown under tag. */
    private static String dialogText(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when the tag is missing, names no dialog fragment, or the dialog is not created
        // yet, so waitFor can poll this.
        if (!(fragment instanceof DialogFragment) || ((DialogFragment) fragment).getDialog() == null) {
            return null;
        }
        TextView message = ((DialogFragment) fragment).getDialog().findViewById(android.R.id.message);
        // Null as well when the dialog has no standard message view.
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void withdrawalNeedsPasswordAndCardAndLowersTheBalance() {
        DrawMoneyActivity draw = fromLobby(R.id.tvTikuan, DrawMoneyActivity.class);
        // without a withdrawal password the screen asks to set one first
        Intent intent = nextStarted(draw);
        assertEquals(DrawMoneyPassWordActivity.class.getName(), intent.getComponent().getClassName());
        DrawMoneyPassWordActivity set = Robolectric.buildActivity(DrawMoneyPassWordActivity.class, intent).setup().get();
        type(set, R.id.et_draw_money_password_1, "123456");
        type(set, R.id.et_draw_money_password_2, "123456");
        tap(set, R.id.btn_set_password);
        // Both fields hold 123456; the wait ends once the account reports a withdrawal password.
        waitFor(AccountManager.INSTANCE::isCoinPasswordSet);

        // The controller is kept so the test can later cycle the lifecycle and recreate this
        // screen.
        ActivityController<DrawMoneyActivity> controller = Robolectric.buildActivity(DrawMoneyActivity.class).setup();
        DrawMoneyActivity screen = controller.get();
        waitFor(() -> screen.findViewById(R.id.addWay).getVisibility() == View.VISIBLE);
        tap(screen, R.id.tv_add_drawmoney_way);
        // The add-card dialog is the only fragment at this point, so it sits at index 0.
        DialogFragment card = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        View dialog = card.getView();
        // Checks run in order: holder name, card number, then card number format; 62220000 is
        // rejected, while 6222000011112222 is accepted later.
        tapIn(dialog, R.id.draw_money_btn_sure);
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.draw_money_tv_name_people)).setText("张三");
        tapIn(dialog, R.id.draw_money_btn_sure);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.draw_money_card_number)).setText("62220000");
        tapIn(dialog, R.id.draw_money_btn_sure);
        assertEquals("输入的银行卡号不正确", ShadowToast.getTextOfLatestToast());
        // a bank picked stays picked when the user leaves the app and comes back
        tapIn(dialog, R.id.draw_money_tv_choise_bank);
        ((AlertDialog) lastDialog(screen).getDialog()).getListView().performItemClick(null, 1, 1);
        // Idling lets the bank picked as item 1 reach the card dialog before the lifecycle cycle.
        shadowOf(Looper.getMainLooper()).idle();
        // Pause, stop, start and resume must leave the chosen bank in place.
        controller.pause().stop().start().resume();
        assertEquals("建设银行", ((TextView) dialog.findViewById(R.id.draw_money_tv_choise_bank)).getText().toString());
        ((TextView) dialog.findViewById(R.id.draw_money_card_number)).setText("6222000011112222");
        tapIn(dialog, R.id.draw_money_btn_sure);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        waitFor(() -> ((AbsListView) screen.findViewById(R.id.lv_bank_card_info)).getChildCount() == 1);
        // Selects the card just added before entering 30 and pressing next.
        tapItemClick(screen.findViewById(R.id.lv_bank_card_info), 0);
        type(screen, R.id.et_draw_money, "30");
        tap(screen, R.id.draw_money_btn_next);
        // first time: bind a phone, then exactly one password dialog
        DialogFragment phone = lastDialog(screen);
        ((TextView) phone.getView().findViewById(R.id.et_binding_phone_number)).setText("13800000000");
        tapIn(phone.getView(), R.id.btn_binding_phone_sure);
        waitFor(() -> "成功绑定手机号码".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the password dialogs among all fragments; binding the phone must leave exactly
        // one open.
        long passwordDialogs = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.talviren.ttzclib.module.recharge.mycustomview.InputDrawMoneyPwdDialog).count();
        assertEquals(1, passwordDialogs);
        DialogFragment password = lastDialog(screen);
        ((TextView) password.getView().findViewById(R.id.piv_password)).setText("654321");
        // 654321 differs from the 123456 set earlier, so the withdrawal is refused.
        tapIn(password.getView(), R.id.btn_input_pwd_sure);
        waitFor(() -> "提款密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // a password dialog the rotation brings back has lost the card it was for, so it closes
        tap(screen, R.id.draw_money_btn_next);
        DrawMoneyActivity rotated = controller.recreate().get();
        waitFor(() -> rotated.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.talviren.ttzclib.module.recharge.mycustomview.InputDrawMoneyPwdDialog));
        waitFor(() -> ((AbsListView) rotated.findViewById(R.id.lv_bank_card_info)).getChildCount() == 1);
        tapItemClick(rotated.findViewById(R.id.lv_bank_card_info), 0);
        tap(rotated, R.id.draw_money_btn_next);
        password = lastDialog(rotated);
        ((TextView) password.getView().findViewById(R.id.piv_password)).setText("123456");
        // The right password submits the withdrawal, starts the records screen and leaves 100 - 30
        // = 70 on the server.
        tapIn(password.getView(), R.id.btn_input_pwd_sure);
        waitFor(() -> "提款申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(WithdrawalRecordActivity.class.getName(), nextStarted(rotated).getComponent().getClassName());
        assertEquals(70.0, com.talviren.ttzclib.http.ApiClient.INSTANCE.createService(com.talviren.ttzclib.api.ApiService.class)
                .getBalance().blockingFirst().getData().getCoin(), 0.001);
    }

    /**
     * Like tap, but finds the view under a dialog's root view, then idles so the next click is
     * taken.
     */
    private static void tapIn(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the list's item-click handling directly, with the position passed as both position and
     * id, instead of clicking the row view.
     */
    private static void tapItemClick(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Treats the last fragment as the newest dialog; the cast fails if that fragment is not a
     * DialogFragment.
     */
    private static DialogFragment lastDialog(FragmentActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }
}
