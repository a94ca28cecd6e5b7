/*
 * Drives the client's top-up and withdrawal screens end to end under Robolectric against the
 * server started before each test. It checks both the toasts the screens show and the balance the
 * server reports through SsczApi.balanceOf. Each test starts from a freshly signed-up account
 * whose home screen shows 100.00, so expected balances are that 100 plus or minus each payment. A
 * tap only records an intent: nextStarted takes it, and the test builds the target activity itself
 * with Robolectric.buildActivity. Replies arrive asynchronously, so each check that depends on one
 * goes through waitFor or waitForText instead of a plain assertion.
 */
package com.talviren.ssczlib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talviren.ssczlib.module.chongzhi.activity.ChongZhiActivity;
import com.talviren.ssczlib.module.chongzhi.activity.NormalPayActivity;
import com.talviren.ssczlib.module.chongzhi.activity.RenGongActivity;
import com.talviren.ssczlib.module.chongzhi.activity.ShowBigImgActivity;
import com.talviren.ssczlib.module.tikuan.activity.SheZhiMiMaActivity;
import com.talviren.ssczlib.module.tikuan.activity.TiKuanActivity;
import com.talviren.ssczlib.module.tikuan.dialog.AddBankCardDialog;
import com.talviren.ssczlib.module.tikuan.dialog.BankPickerDialog;
import com.talviren.ssczlib.module.tikuan.dialog.InputPwdDialog;
import com.talviren.ssczlib.module.tikuan.dialog.MessageDialog;
import com.talviren.ssczlib.module.usercenter.activity.RechargeRecordActivity;
import com.talviren.ssczlib.module.usercenter.activity.WithdrawalRecordActivity;
import com.talviren.ssczlib.session.UserSession;
import com.talviren.commonlib.weight.refreshview.CustomRefreshView;
import android.support.v7.widget.RecyclerView;
import com.talviren.standin.SsczApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talviren.ssczlib.SsczSession.newName;
import static com.talviren.ssczlib.SsczSession.open;
import static com.talviren.ssczlib.SsczSession.signedUpHome;
import static com.talviren.ssczlib.SsczSession.type;
import static com.talviren.support.Ui.findText;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SsczMoneyTest {
    /**
     * Account name unique to this test; SsczApi.balanceOf looks up the server-side balance by it.
     */
    private String name;
    /**
     * Home screen built after sign-up; every flow here starts by tapping one of its views.
     */
    private SsczActivity home;

    @Before
    public void loggedIn() {
        // The server must be running before sign-up, which loads a picture code and registers over
        // the network.
        startServer();
        name = newName();
        home = signedUpHome(name);
    }

    /**
     * Picks a payment channel by its visible label and enters an amount. The wait for the 网银快捷
     * label is what tells it the channel list has loaded, so the channel text can be found and
     * clicked.
     */
    private static ChongZhiActivity channel(ChongZhiActivity topUp, String channel, String amount) {
        waitForText(topUp, "网银快捷（10-5000元）");
        waitForText(topUp, channel).performClick();
        EditText amountField = topUp.findViewById(R.id.etJine);
        // the preset amount comes with its own request, which may answer after the channels
        waitFor(() -> "100".contentEquals(amountField.getText()));
        // Setting the amount any earlier would let the late preset reply write "100" over it.
        amountField.setText(amount);
        return topUp;
    }

    /**
     * Returns the first fragment of the given type attached to the activity's own fragment
     * manager, waiting until one is attached. Only that top-level manager is searched, so a dialog
     * nested in another fragment's child manager, like the bank picker below, has to be reached
     * another way.
     */
    private static <T> T dialog(FragmentActivity activity, Class<T> type) {
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        // get() relies on the waitFor above having already seen a matching fragment.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    @Test
    public void topUpOnlineAndThroughABankCreditsTheBalance() {
        ChongZhiActivity topUp = channel(open(home, R.id.tvCharge, ChongZhiActivity.class), "在线支付", "50");
        waitForText(topUp, "100.0");
        topUp.findViewById(R.id.btnNext).performClick();
        // The pay screen is started only after a server reply, so the intent is polled instead of
        // taken at once.
        waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null);
        NormalPayActivity pay = Robolectric.buildActivity(NormalPayActivity.class, nextStarted(topUp)).setup().get();
        android.webkit.WebView page = pay.findViewById(R.id.wvContent);
        // The payment result is loaded as HTML through loadDataWithBaseURL, so the test polls for
        // that call and then reads its data. The balance is then 100 + 50 = 150.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("支付成功"));
        assertEquals(150.0, SsczApi.balanceOf(name), 0.001);

        ChongZhiActivity bank = channel(open(home, R.id.tvCharge, ChongZhiActivity.class), "网银", "20");
        bank.findViewById(R.id.btnNext).performClick();
        // The bank channel asks which bank to use through a DialogFragment that wraps an
        // AlertDialog. Item 0 is picked, and the started intent must carry a BankListResult under
        // "payTransfer" whose bank is ICBC.
        AlertDialog choose = (AlertDialog) dialog(bank, DialogFragment.class).getDialog();
        waitFor(choose::isShowing);
        shadowOf(choose.getListView()).performItemClick(0);
        waitFor(() -> shadowOf(bank).peekNextStartedActivity() != null);
        Intent jd = nextStarted(bank);
        assertEquals("ICBC", ((com.talviren.ssczlib.model.BankListResult) jd.getSerializableExtra("payTransfer")).getForm().getBank());
        // Building the pay screen from that intent completes the transfer. The balance is polled
        // until it reaches 150 + 20 = 170 because the credit lands asynchronously.
        Robolectric.buildActivity(NormalPayActivity.class, jd).setup();
        waitFor(() -> SsczApi.balanceOf(name) == 170.0);
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        waitForText(records, "20");
        waitForText(records, "50");
        // Both top-ups, 20 and 50, must appear, and the recharge history must hold exactly two
        // rows.
        waitFor(() -> ((RecyclerView) ((CustomRefreshView) records.findViewById(R.id.crvRecords)).getRecyclerView()).getAdapter().getItemCount() == 2);
    }

    @Test
    public void manualTransferFillsTheOrderWithoutTheHiddenNickname() {
        ChongZhiActivity topUp = channel(open(home, R.id.tvCharge, ChongZhiActivity.class), "人工转账", "300");
        topUp.findViewById(R.id.btnNext).performClick();
        waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null);
        // The manual-transfer screen must first show the receiving bank and account number before
        // its form is tried.
        RenGongActivity manual = Robolectric.buildActivity(RenGongActivity.class, nextStarted(topUp)).setup().get();
        waitForText(manual, "银行：工商银行");
        waitForText(manual, "账号：6222020200001234");
        // The form is checked one field at a time: an empty name is refused first, then an empty
        // time once the name is filled.
        manual.findViewById(R.id.btnNext).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        EditText[] fields = new EditText[2];
        // The form rows have no IDs of their own, so each value field is found as the tvValue
        // sibling of its row's label text.
        fields[0] = (EditText) ((android.view.ViewGroup) findText(manual.getWindow().getDecorView(), "真实姓名").getParent()).findViewById(R.id.tvValue);
        fields[1] = (EditText) ((android.view.ViewGroup) findText(manual.getWindow().getDecorView(), "充值时间").getParent()).findViewById(R.id.tvValue);
        fields[0].setText("张三");
        manual.findViewById(R.id.btnNext).performClick();
        assertEquals("请输入充值时间", ShadowToast.getTextOfLatestToast());
        fields[1].setText("12:00");
        manual.findViewById(R.id.btnNext).performClick();
        // The success toast comes after a server round trip, so it is polled, not asserted at
        // once.
        waitFor(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(manual.isFinishing());
        // The views stay reachable after finish(), so the QR image can still be clicked, and it
        // must start ShowBigImgActivity.
        manual.findViewById(R.id.ivQrCode).performClick();
        assertEquals(ShowBigImgActivity.class.getName(), nextStarted(manual).getComponent().getClassName());
    }

    @Test
    public void topUpChecksTheChannelLimitsAndTheNetwork() {
        // 5001 is one above the channel's 5000 ceiling and must be refused with the range toast.
        ChongZhiActivity topUp = channel(open(home, R.id.tvCharge, ChongZhiActivity.class), "在线支付", "5001");
        topUp.findViewById(R.id.btnNext).performClick();
        assertEquals("该通道充值金额为10-5000\n请重新选择", ShadowToast.getTextOfLatestToast());
        ((EditText) topUp.findViewById(R.id.etJine)).setText("");
        // An empty amount is refused with the same range toast.
        topUp.findViewById(R.id.btnNext).performClick();
        assertEquals("该通道充值金额为10-5000\n请重新选择", ShadowToast.getTextOfLatestToast());
        ((EditText) topUp.findViewById(R.id.etJine)).setText("10");
        ShadowToast.reset();
        // 10 is the channel's floor and must pass, which the started pay screen shows.
        topUp.findViewById(R.id.btnNext).performClick();
        waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null);

        ConnectivityManager connectivity = (ConnectivityManager) home.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the top-up screen must toast the offline message and finish
        // itself on creation.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.tvCharge).performClick();
        ChongZhiActivity offline = Robolectric.buildActivity(ChongZhiActivity.class, nextStarted(home)).setup().get();
        assertEquals("当前网络不可用，请检查网络情况", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void withdrawalNeedsThePasswordACardAndLowersTheBalance() {
        home.findViewById(R.id.tvDrawMoney).performClick();
        // The controller is kept so the same activity can be recreated later to simulate a screen
        // rotation.
        ActivityController<TiKuanActivity> controller = Robolectric.buildActivity(TiKuanActivity.class, nextStarted(home)).setup();
        TiKuanActivity withdraw = controller.get();
        // A fresh account has no withdrawal password, so the withdrawal screen at once starts the
        // set-password screen for a result.
        Intent setIntent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(SheZhiMiMaActivity.class.getName(), setIntent.getComponent().getClassName());
        SheZhiMiMaActivity set = Robolectric.buildActivity(SheZhiMiMaActivity.class, setIntent).setup().get();
        dialog(set, MessageDialog.class);
        // Each row holds the first entry, the repeat and the expected toast. The rows are an empty
        // pair, five characters, six with a symbol, and two entries that differ.
        String[][] cases = {{"", "", "密码不能为空"}, {"abc12", "abc12", "密码只能是6位只能含有数字字母"}, {"abc12!", "abc12!", "密码只能是6位只能含有数字字母"},
                {"abc123", "abc124", "两次输入的密码不正确"}};
        for (String[] c : cases) {
            type(set, R.id.et_draw_money_password_1, c[0]);
            type(set, R.id.et_draw_money_password_2, c[1]);
            set.findViewById(R.id.btn_set_password).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(set, R.id.et_draw_money_password_1, "abc123");
        type(set, R.id.et_draw_money_password_2, "abc123");
        set.findViewById(R.id.btn_set_password).performClick();
        waitFor(set::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(set).getResultCode());
        assertTrue(UserSession.INSTANCE.isVerified());
        // Separately built activities are not linked, so the result code 200 and the result intent
        // are handed back to the withdrawal screen by hand.
        shadowOf(withdraw).receiveResult(setIntent, 200, shadowOf(set).getResultIntent());
        dialog(withdraw, MessageDialog.class);

        waitForText(withdraw, "+ 添加银行卡");
        type(withdraw, R.id.et_draw_money, "30");
        withdraw.findViewById(R.id.btnNext).performClick();
        // With no card added yet, an amount is refused before any password is asked for.
        assertEquals("请先添加银行卡", ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.tv_add_drawmoney_way).performClick();
        AddBankCardDialog add = dialog(withdraw, AddBankCardDialog.class);
        waitFor(() -> add.getView() != null);
        // The add-card dialog defaults to 工商银行 and checks the holder's name before the card
        // number.
        assertEquals("工商银行", ((TextView) add.getView().findViewById(R.id.tvBank)).getText().toString());
        add.getView().findViewById(R.id.btnQueDing).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.getView().findViewById(R.id.draw_money_tv_name_people)).setText("张三");
        add.getView().findViewById(R.id.btnQueDing).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.getView().findViewById(R.id.draw_money_card_number)).setText("6222000011112222");
        add.getView().findViewById(R.id.btnQueDing).performClick();
        // A saved card is listed only by its last four digits.
        waitForText(withdraw, "尾号 2222");
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());

        type(withdraw, R.id.et_draw_money, "");
        // With a card present, an empty amount is still refused.
        withdraw.findViewById(R.id.btnNext).performClick();
        assertEquals("请输入提款金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_draw_money, "30");
        withdraw.findViewById(R.id.btnNext).performClick();
        InputPwdDialog pwd = dialog(withdraw, InputPwdDialog.class);
        waitFor(() -> pwd.getView() != null);
        EditText pwdField = pwd.getView().findViewById(R.id.pivPwd);
        // "123" fails the local six-character format check without a server call. "abc999" has the
        // right format but is refused by the server, so the balance stays at 100.
        pwdField.setText("123");
        pwd.getView().findViewById(R.id.btnQueDing).performClick();
        assertEquals("密码格式有误", ShadowToast.getTextOfLatestToast());
        pwdField.setText("abc999");
        pwd.getView().findViewById(R.id.btnQueDing).performClick();
        waitFor(() -> "提款密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100.0, SsczApi.balanceOf(name), 0.001);

        withdraw.findViewById(R.id.btnNext).performClick();
        InputPwdDialog again = dialog(withdraw, InputPwdDialog.class);
        waitFor(() -> again.getView() != null);
        ((EditText) again.getView().findViewById(R.id.pivPwd)).setText("abc123");
        again.getView().findViewById(R.id.btnQueDing).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The right password withdraws 30, so the balance goes from 100 to 70 and the password
        // dialog is closed.
        assertEquals(70.0, SsczApi.balanceOf(name), 0.001);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitForText(Robolectric.buildActivity(WithdrawalRecordActivity.class).setup().get(), "提款 30.00元");

        // a card of 其他银行 picked from the list, then a second one in the reopened dialog
        for (String card : new String[]{"6222000033334444", "6222000055556666"}) {
            withdraw.findViewById(R.id.tv_add_drawmoney_way).performClick();
            AddBankCardDialog other = dialog(withdraw, AddBankCardDialog.class);
            waitFor(() -> other.getView() != null);
            // Only for the first card is the bank changed: BankPickerDialog lives in the add
            // dialog's child fragment manager, and the 其他银行 row is clicked in its list. The second
            // card goes straight to the reopened dialog, and the visibility check below shows that
            // it still offers the other-bank field.
            if (card.endsWith("4444")) {
                other.getView().findViewById(R.id.tvBank).performClick();
                waitFor(() -> !other.getChildFragmentManager().getFragments().isEmpty());
                ListView banks = ((AlertDialog) ((BankPickerDialog) other.getChildFragmentManager().getFragments().get(0)).getDialog()).getListView();
                for (int i = 0; i < banks.getCount(); i++) {
                    if ("其他银行".contentEquals((CharSequence) banks.getItemAtPosition(i))) banks.performItemClick(null, i, i);
                }
            }
            assertEquals(View.VISIBLE, other.getView().findViewById(R.id.rlOtherBank).getVisibility());
            ((EditText) other.getView().findViewById(R.id.draw_money_tv_name_people)).setText("张三");
            ((EditText) other.getView().findViewById(R.id.draw_money_card_number)).setText(card);
            ((EditText) other.getView().findViewById(R.id.tvKaiHuBank)).setText("城南信用社");
            other.getView().findViewById(R.id.btnQueDing).performClick();
            // substring(12) takes the last four digits of the 16-digit number, for example "4444".
            waitForText(withdraw, "尾号 " + card.substring(12));
        }

        // the password and add-card dialogs still work after the screen is rotated under them
        RecyclerView cards = withdraw.findViewById(R.id.rvBankCardList);
        // The wait after scrolling shows that btnNext is only found once the list's last row is
        // bound.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        waitFor(() -> withdraw.findViewById(R.id.btnNext) != null);
        withdraw.findViewById(R.id.btnNext).performClick();
        dialog(withdraw, InputPwdDialog.class);
        // recreate() destroys and rebuilds the activity. The restored password dialog must still
        // submit, taking the balance from 70 to 40.
        InputPwdDialog restored = dialog(controller.recreate().get(), InputPwdDialog.class);
        waitFor(() -> restored.getView() != null);
        ((EditText) restored.getView().findViewById(R.id.pivPwd)).setText("abc123");
        restored.getView().findViewById(R.id.btnQueDing).performClick();
        waitFor(() -> SsczApi.balanceOf(name) == 40.0);
        // After recreate, controller.get() returns the new activity, so views are looked up
        // through it and not through the old withdraw reference.
        waitFor(() -> controller.get().findViewById(R.id.tv_add_drawmoney_way) != null);
        controller.get().findViewById(R.id.tv_add_drawmoney_way).performClick();
        dialog(controller.get(), AddBankCardDialog.class);
        TiKuanActivity rotated = controller.recreate().get();
        // The add-card dialog must also survive recreation and save a card.
        AddBankCardDialog add2 = dialog(rotated, AddBankCardDialog.class);
        waitFor(() -> add2.getView() != null);
        ((EditText) add2.getView().findViewById(R.id.draw_money_tv_name_people)).setText("张三");
        ((EditText) add2.getView().findViewById(R.id.draw_money_card_number)).setText("6222000077778888");
        ((EditText) add2.getView().findViewById(R.id.tvKaiHuBank)).setText("城南信用社");
        add2.getView().findViewById(R.id.btnQueDing).performClick();
        RecyclerView rotatedCards = rotated.findViewById(R.id.rvBankCardList);
        // The scroll is repeated inside the poll because the new card's row may be added only
        // after an earlier scroll.
        waitFor(() -> {
            rotatedCards.scrollToPosition(rotatedCards.getAdapter().getItemCount() - 1);
            return findText(rotated.getWindow().getDecorView(), "尾号 8888") != null;
        });
    }
}
