/*
 * Drives the client's user-centre screens under Robolectric against the test server started in
 * setup. Each test begins from a freshly signed-up account whose home screen shows the user-centre
 * tab. It taps one row through open(), which checks which activity the row started and builds it
 * from that intent. It then types into fields, taps buttons and waits on toasts, dialogs, adapter
 * counts or AccountManager state. Results are read from Robolectric's shadows (latest toast,
 * latest dialog, loaded URL), so each check sees whatever the most recent screen produced.
 */
package com.talviren.ttzclib;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talviren.commonlib.weight.refreshview.CustomRefreshView;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity;
import com.talviren.ttzclib.module.gamek3.fragment.UserCenterFragment;
import com.talviren.ttzclib.module.recharge.activity.DrawMoneyPassWordActivity;
import com.talviren.ttzclib.module.usercenter.activity.BettingRecordActivity;
import com.talviren.ttzclib.module.usercenter.activity.GameRulesActivity;
import com.talviren.ttzclib.module.usercenter.activity.RechargeRecordActivity;
import com.talviren.ttzclib.module.usercenter.activity.UpdatePwdActivity;
import com.talviren.ttzclib.module.usercenter.activity.UpdateUserThumbActivity;
import com.talviren.ttzclib.module.usercenter.activity.UpdateWithdrawalPwdActivity;
import com.talviren.ttzclib.module.usercenter.activity.UserMessageActivity;
import com.talviren.ttzclib.module.usercenter.activity.WithdrawalRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talviren.support.Ui.findText;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.tapRow;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static com.talviren.ttzclib.K3Session.login;
import static com.talviren.ttzclib.K3Session.newName;
import static com.talviren.ttzclib.K3Session.signUp;
import static com.talviren.ttzclib.K3Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class K3UserCentreTest {
    /**
     * Name of the account signed up in setup; tests that log out and back in reuse it.
     */
    private String name;
    private HomeActivity home;

    /**
     * The order matters: the server must be up before signUp, and logout comes first because
     * AccountManager is a shared singleton, so signUp's wait for isLoggedIn would otherwise pass
     * at once on an account left over from an earlier test.
     */
    @Before
    public void loggedInAtTheUserCentre() {
        startServer();
        AccountManager.INSTANCE.logout();
        // newName counts up per call (player101, player102, …), so repeated sign-ups within one
        // run use distinct names.
        name = newName();
        signUp(name, "secret1");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switching to the user-centre tab is asynchronous; the wait needs both the fragment
        // tagged "3" and one of its views, because open() later finds the rows by id on the home
        // activity.
        home.findViewById(R.id.rbMine).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("3") instanceof UserCenterFragment
                && home.findViewById(R.id.btnRefresh) != null);
    }

    /** Taps a user-centre row and builds the screen it starts. */
    private <T extends Activity> T open(int row, Class<T> type) {
        home.findViewById(row).performClick();
        // nextStarted takes the intent the home activity just started; checking its target class
        // makes a row wired to the wrong screen fail here rather than at a later cast.
        Intent intent = nextStarted(home);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen, as a real start
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private RecyclerView list(Activity activity, int id) {
        // The record and avatar screens wrap their RecyclerView in a CustomRefreshView, so the
        // list is reached through it.
        return ((CustomRefreshView) activity.findViewById(id)).getRecyclerView();
    }

    @Test
    public void newLoginPasswordTakesEffectOnTheNextLogin() {
        UpdatePwdActivity screen = open(R.id.updatePwd, UpdatePwdActivity.class);
        assertEquals(name, ((TextView) screen.findViewById(R.id.tvUserName)).getText().toString());
        type(screen, R.id.etUserPwdOld, "secret1");
        type(screen, R.id.etUserPwd, "secret2");
        type(screen, R.id.etUserPwdRep, "secret2");
        screen.findViewById(R.id.btnAction).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Logging out is needed; otherwise isLoggedIn is already true and the later wait would
        // prove nothing about the new password.
        AccountManager.INSTANCE.logout();
        login(name, "secret1");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(name, "secret2");
        waitFor(AccountManager.INSTANCE::isLoggedIn);
    }

    @Test
    public void passwordScreensCheckTheirFields() {
        // Each row holds the old password, the new one, its repeat, and the toast expected for the
        // one rule it breaks; the last row reuses the old password as the new one.
        String[][] cases = {{"123", "secret2", "secret2", "请输入旧密码"}, {"secret1", "abc", "abc", "请输入正确格式的密码"},
                {"secret1", "secret2", "secret3", "两次密码输入不一致"}, {"secret1", "secret1", "secret1", "旧密码不能和新密码相同"}};
        for (String[] c : cases) {
            // a new screen each time: taps within two seconds count once
            UpdatePwdActivity fresh = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
            type(fresh, R.id.etUserPwdOld, c[0]);
            type(fresh, R.id.etUserPwd, c[1]);
            type(fresh, R.id.etUserPwdRep, c[2]);
            fresh.findViewById(R.id.btnAction).performClick();
            // Read without waiting: these rules are checked on the click itself, before any
            // request is sent.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // the withdrawal password is set first (6 letters or digits), then can be changed
        DrawMoneyPassWordActivity set = open(R.id.updateWithdrawalPwd, DrawMoneyPassWordActivity.class);
        type(set, R.id.et_draw_money_password_1, "12ab");
        type(set, R.id.et_draw_money_password_2, "12ab");
        set.findViewById(R.id.btn_set_password).performClick();
        assertEquals("密码只能是6位只能含有数字字母", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(set, R.id.et_draw_money_password_1, "123456");
        type(set, R.id.et_draw_money_password_2, "123456");
        set.findViewById(R.id.btn_set_password).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // With this flag set, the same updateWithdrawalPwd row now starts the change screen
        // instead of the set screen, which the next open() asserts.
        assertTrue(AccountManager.INSTANCE.isCoinPasswordSet());

        UpdateWithdrawalPwdActivity change = open(R.id.updateWithdrawalPwd, UpdateWithdrawalPwdActivity.class);
        type(change, R.id.etWithdrawalPwdOld, "123456");
        type(change, R.id.etWithdrawalPwd, "123456");
        type(change, R.id.etWithdrawalPwdRep, "123456");
        change.findViewById(R.id.btnAction).performClick();
        assertEquals("旧密码不能和新密码相同", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalPasswordChangeWithTheSetPassword() {
        // Opening the row first confirms that, while no withdrawal password exists, it leads to
        // the set screen.
        open(R.id.updateWithdrawalPwd, DrawMoneyPassWordActivity.class);
        AccountManager.INSTANCE.setCoinPasswordSet(true);
        // blockingFirst waits for the server's reply, so the password exists on the server before
        // the change screen submits it as the old one.
        com.talviren.ttzclib.http.ApiClient.INSTANCE.createService(com.talviren.ttzclib.module.recharge.api.RechargeApi.class)
                .setDrawPassword("654321", "654321").blockingFirst();
        UpdateWithdrawalPwdActivity change = open(R.id.updateWithdrawalPwd, UpdateWithdrawalPwdActivity.class);
        type(change, R.id.etWithdrawalPwdOld, "654321");
        type(change, R.id.etWithdrawalPwd, "112233");
        type(change, R.id.etWithdrawalPwdRep, "112233");
        change.findViewById(R.id.btnAction).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chosenAvatarIsSavedAndShown() {
        UpdateUserThumbActivity avatars = open(R.id.ivThumb, UpdateUserThumbActivity.class);
        RecyclerView grid = list(avatars, R.id.crvContent);
        // The server supplies eight avatars; tapping waits until all are bound.
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        // Position 2 is the third avatar, which is why the saved thumb ends in avatar3.png.
        tapRow(grid, 2);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认设置该头像？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "http://api.k3.example/img/avatar3.png".equals(AccountManager.INSTANCE.getThumb()));
        // Once the choice is saved, the picker closes itself.
        assertTrue(avatars.isFinishing());
    }

    @Test
    public void messagesListAndOpenInFull() {
        UserMessageActivity messages = open(R.id.userMessage, UserMessageActivity.class);
        RecyclerView list = list(messages, R.id.msgContainer);
        // Waiting for the end text as well ensures paging has finished: the adapter shows that
        // footer only after loadMoreEnd and only when the list holds rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && findText(messages.getWindow().getDecorView(), "没有更多数据") != null);
        tapRow(list, 1);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("充值即送20%，详见优惠活动。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void bettingRecordsByTypeWithTotals() {
        BettingRecordActivity records = open(R.id.bettingRecord, BettingRecordActivity.class);
        RecyclerView list = list(records, R.id.crvContent);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Each seeded bet counts 2.00 toward the total, so for example 3 rows must show "6.00".
        int today = list.getAdapter().getItemCount();
        waitForText(records, String.format("%.2f", today * 2.0));
        // only the JiangSu K3 bets are of type 3; BeiJing PK10 (type 1) has none
        records.findViewById(R.id.tvTicketType).performClick();
        tapRow(popupList(records), 1);
        waitForText(records, "北京赛车");
        waitForText(records, "暂无投注记录");
        // Zero also means no load-more row: the adapter adds that footer only when it has data.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The list in the ticket-type popup that tvTicketType opened. */
    private RecyclerView popupList(BettingRecordActivity activity) {
        try {
            // The popup is held only in the private field mPop, so reflection reaches it; a
            // renamed field fails the test through the AssertionError below.
            java.lang.reflect.Field field = BettingRecordActivity.class.getDeclaredField("mPop");
            field.setAccessible(true);
            return (RecyclerView) ((android.widget.PopupWindow) field.get(activity)).getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void recordListsShowTheirEmptyText() {
        RechargeRecordActivity recharges = open(R.id.rechargeRecord, RechargeRecordActivity.class);
        // A new account has no recharges or withdrawals, so each list shows its empty-state text.
        waitForText(recharges, "暂无充值记录");
        WithdrawalRecordActivity withdrawals = open(R.id.withdrawalRecord, WithdrawalRecordActivity.class);
        waitForText(withdrawals, "暂无提款记录");
    }

    @Test
    public void rulesPageOpensInItsWebView() {
        GameRulesActivity rules = open(R.id.gameRules, GameRulesActivity.class);
        FrameLayout container = rules.findViewById(R.id.webViewContainer);
        // The WebView is added later, nested in a FrameLayout inside the container; the casts
        // below rely on that nesting.
        waitFor(() -> container.getChildCount() > 0);
        WebView web = (WebView) ((FrameLayout) container.getChildAt(0)).getChildAt(0);
        assertEquals("http://api.k3.example/web/rules?type=50", shadowOf(web).getLastLoadedUrl());
        rules.findViewById(R.id.tvTitleRight).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.talviren.commonlib.weight.CommonDialog);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Besides the CommonDialog being closed by back, no AlertDialog may be left showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
