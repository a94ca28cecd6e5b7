/*
 * Robolectric tests that drive the account screens against the server startServer brings up. Each
 * test starts logged out, through the shared UserSession.INSTANCE. They cover the home tab's
 * content and its login-gated buttons, the bottom tabs and back press, sign-up and login with the
 * picture code, the order of field checks, the user centre with logout, and how ResultSubscriber
 * handles each response code and error. Server replies arrive asynchronously, so assertions on
 * them poll through waitFor and waitForText instead of checking once.
 */
package com.talviren.ssczlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talviren.ssczlib.model.ApiResponse;
import com.talviren.ssczlib.module.homepage.activity.DiscountActivity;
import com.talviren.ssczlib.module.usercenter.activity.LoginActivity;
import com.talviren.ssczlib.module.usercenter.activity.SignUpActivity;
import com.talviren.ssczlib.network.ResultSubscriber;
import com.talviren.ssczlib.session.UserSession;
import com.talviren.standin.SsczApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.disposables.Disposables;

import static com.talviren.ssczlib.SsczSession.login;
import static com.talviren.ssczlib.SsczSession.newName;
import static com.talviren.ssczlib.SsczSession.signUp;
import static com.talviren.ssczlib.SsczSession.type;
import static com.talviren.ssczlib.SsczSession.withCaptcha;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SsczAccountTest {

    /**
     * UserSession.INSTANCE outlives a single test, so logging out here keeps one test's login from
     * reaching the next.
     */
    @Before
    public void loggedOut() {
        startServer();
        UserSession.INSTANCE.logout();
    }

    /**
     * Finds the fragment the home screen added under tag and returns the RecyclerView inside its
     * crvRecords refresh view. The tests select that fragment's tab first, since findFragmentByTag
     * returns null for a fragment not yet added.
     */
    static android.support.v7.widget.RecyclerView records(SsczActivity home, String tag) {
        return ((com.talviren.commonlib.weight.refreshview.CustomRefreshView) home.getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.crvRecords)).getRecyclerView();
    }

    /**
     * Checking the tab's RadioButton fires the group's change listener just as a tap would;
     * indexes 0 to 3 are the four tabs.
     */
    static void tab(SsczActivity home, int index) {
        ((RadioButton) ((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(index)).setChecked(true);
    }

    @Test
    public void homeTabFillsFromTheServerAndGatesItsButtons() {
        // setup takes the activity through create, start and resume, so its first server requests
        // are already under way.
        SsczActivity home = Robolectric.buildActivity(SsczActivity.class).setup().get();
        waitForText(home, "香港六合彩");
        waitForText(home, "理性购彩，每天开奖120期");
        assertNull("a game with status 0 is hidden", com.talviren.support.Ui.findText(home.getWindow().getDecorView(), "新疆时时彩"));
        // With no one logged in, recharge opens LoginActivity, while the discount button opens
        // DiscountActivity without a login.
        home.findViewById(R.id.tvCharge).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.tvYouhui).performClick();
        assertEquals(DiscountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // ranks arrive with the first auto-scroll tick, three to a page
        waitFor(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.rankVerticalViewPager)).getAdapter().getCount() == 3);
    }

    @Test
    public void tabsGateTheLastOneAndBackAsksTwice() {
        SsczActivity home = Robolectric.buildActivity(SsczActivity.class).setup().get();
        // The last tab needs a login. Without one it starts LoginActivity and the selection falls
        // back to the first tab.
        tab(home, 3);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        waitFor(() -> ((RadioButton) ((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(0)).isChecked());
        tab(home, 1);
        // Tab 1 loads its records without a login.
        waitFor(() -> records(home, "1").getAdapter().getItemCount() > 0);
        tab(home, 2);
        // the bets of no one: the server asks for a login
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The first back press only shows a toast and leaves the activity open.
        home.onBackPressed();
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void signUpLogsInAndHomeShowsNameAndBalanceUntilLoggedOut() {
        // the app names its user in each request: a '+' in the name reaches the server as it is
        String name = "tom+" + newName();
        // The test relies on sign-up leaving UserSession logged in, so the home screen built next
        // shows this user.
        SignUpActivity signUp = signUp(name, "secret1");
        assertEquals("恭喜您注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        SsczActivity home = Robolectric.buildActivity(SsczActivity.class).setup().get();
        waitForText(home, name);
        // A new account shows a balance of 100.00 on the home screen.
        waitForText(home, "100.00");
        TextView status = home.findViewById(R.id.tvLoginStatus);
        assertEquals("退出", status.getText().toString());
        // Tapping the status label logs out at once and switches the label back to the login text.
        status.performClick();
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        assertEquals("登录注册", status.getText().toString());
    }

    @Test
    public void loginTakesTheSignedUpPasswordAndTheRightPictureCode() {
        String name = newName();
        signUp(name, "secret1");
        // Logging out after sign-up lets the login screen open empty of a session but with the
        // registered name filled in.
        UserSession.INSTANCE.logout();

        // withCaptcha builds the given screen, here with no Intent; the sign-up case below passes
        // the Intent the login screen started.
        LoginActivity prefilled = withCaptcha(LoginActivity.class, null);
        assertEquals("the registered name is filled in", name, ((TextView) prefilled.findViewById(R.id.etUserName)).getText().toString());
        login(name, "wrong99", null);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // "0000" is rejected as the picture code, so the code SsczApi last issued is recorded to
        // notice the reload that follows.
        login(name, "secret1", "0000");
        String shown = SsczApi.lastCaptchaCode();
        // a wrong picture code (502) silently loads a new one
        waitFor(() -> !shown.equals(SsczApi.lastCaptchaCode()));
        assertFalse(UserSession.INSTANCE.isLoggedIn());

        LoginActivity login = login(name, "secret1", null);
        // The condition is the session's isLoggedIn, polled until the login reply has been
        // handled.
        waitFor(UserSession.INSTANCE::isLoggedIn);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(name, UserSession.INSTANCE.getUserName());
    }

    @Test
    public void loginAndSignUpCheckTheirFieldsInOrder() {
        LoginActivity login = withCaptcha(LoginActivity.class, null);
        // Each row breaks one field and keeps the ones checked before it valid, so the toast names
        // the first failing check. Username comes first, then password, then the picture code:
        // "abc" yields the username message even though its password and code are fine.
        String[][] loginCases = {{"abc", "secret1", "1234", "请输入正确格式的用户名"}, {"player9", "12345", "1234", "请输入正确格式的密码"},
                {"player9", "secret1", "", "请输入验证码"}};
        for (String[] c : loginCases) {
            // Every case gets a fresh login screen, so text from the previous case cannot affect
            // it.
            LoginActivity fresh = withCaptcha(LoginActivity.class, null);
            type(fresh, R.id.etUserName, c[0]);
            type(fresh, R.id.etUserPwd, c[1]);
            type(fresh, R.id.etCode, c[2]);
            fresh.findViewById(R.id.btnDoLogin).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        login.findViewById(R.id.btnSignUp).performClick();
        SignUpActivity signUp = withCaptcha(SignUpActivity.class, nextStarted(login));
        // Registering before the agreement box is ticked yields the agreement toast ahead of any
        // field check, even with every field empty.
        signUp.findViewById(R.id.btnDoRegister).performClick();
        assertEquals("请同意接受法律声明", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) signUp.findViewById(R.id.cbProtocol)).setChecked(true);
        // Sign-up adds the repeated password check between the password and the picture code;
        // "secret1" against "secret2" gives the mismatch message.
        String[][] cases = {{"abc", "secret1", "secret1", "1234", "请输入正确格式的用户名"}, {"player9", "12345", "12345", "1234", "请输入正确格式的密码"},
                {"player9", "secret1", "secret2", "1234", "两次密码输入不一致"}, {"player9", "secret1", "secret1", "", "请输入验证码"}};
        for (String[] c : cases) {
            // These rows reuse one screen; type replaces a field's text, as the later check shows
            // by getting "secret" in a field that held "secret1".
            type(signUp, R.id.etUserName, c[0]);
            type(signUp, R.id.etUserPwd, c[1]);
            type(signUp, R.id.etUserPwdRep, c[2]);
            type(signUp, R.id.etCode, c[3]);
            signUp.findViewById(R.id.btnDoRegister).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // The space and the exclamation mark are stripped as they are typed, leaving "secret".
        type(signUp, R.id.etUserPwd, "se cret!");
        assertEquals("passwords keep letters and digits only", "secret", ((TextView) signUp.findViewById(R.id.etUserPwd)).getText().toString());
        // None of the failed attempts logged anyone in.
        assertFalse(UserSession.INSTANCE.isLoggedIn());
    }

    @Test
    public void userCentreShowsTheAccountAndLogsOutToTheHomeTab() {
        String name = newName();
        signUp(name, "secret1");
        SsczActivity home = Robolectric.buildActivity(SsczActivity.class).setup().get();
        waitForText(home, "100.00");
        tab(home, 3);
        // After sign-up the user-centre tab shows the balance as "可用余额：100.00元" and offers to set
        // a withdrawal password.
        waitForText(home, "可用余额：100.00元");
        waitForText(home, "设置提款密码");
        // rows and screens are paired by index, so the two arrays must stay the same length and
        // order.
        int[] rows = {R.id.userMessage, R.id.bettingRecord, R.id.rechargeRecord, R.id.withdrawalRecord, R.id.reappearanceRecord,
                R.id.gameRules, R.id.updatePwd, R.id.updateWithdrawalPwd, R.id.recharge, R.id.drawMoney};
        String[] screens = {"UserMessageActivity", "BettingRecordActivity", "RechargeRecordActivity", "WithdrawalRecordActivity",
                "ReappearanceRecordActivity", "GameRulesActivity", "UpdatePwdActivity", "SheZhiMiMaActivity", "ChongZhiActivity", "TiKuanActivity"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Matching on "." plus the simple name avoids importing each screen and still rejects
            // a class that only ends in the same letters.
            assertTrue(screens[i], nextStarted(home).getComponent().getClassName().endsWith("." + screens[i]));
        }
        tab(home, 2);
        // Logged in, tab 2 lists the three records the server returns for this account.
        waitFor(() -> records(home, "2").getAdapter().getItemCount() == 3);
        tab(home, 3);
        // Logging out from the user centre also moves the selection back to the first tab and
        // restores the login label.
        home.findViewById(R.id.logoutView).performClick();
        assertFalse(UserSession.INSTANCE.isLoggedIn());
        waitFor(() -> ((RadioButton) ((RadioGroup) home.findViewById(R.id.radioGroup)).getChildAt(0)).isChecked());
        waitForText(home, "登录注册");
        tab(home, 2);
        // After logout, tab 2 shows its empty text and its adapter holds no items.
        waitForText(home, "暂无记录");
        assertEquals(0, records(home, "2").getAdapter().getItemCount());
    }

    @Test
    public void resultSubscriberHandlesEachCode() {
        Activity activity = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        // An anonymous class can only capture effectively final locals, so a one-slot array lets
        // onData record what it received.
        String[] toasts = new String[1];
        // With both flags true, subscribing shows a loading dialog and a login code opens
        // LoginActivity. The quiet subscriber below sets the last flag, named needRequestLogin in
        // its assertion, to false.
        ResultSubscriber<Object> subscriber = new ResultSubscriber<Object>(activity, true, true) {
            @Override
            public void onData(Object data) {
                toasts[0] = "data " + data;
            }
        };
        // Calling onSubscribe directly with an empty Disposable runs the subscriber with no
        // Observable behind it.
        subscriber.onSubscribe(Disposables.empty());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Code 501 closes the loading dialog, shows the server's message and starts LoginActivity.
        subscriber.onNext(new ApiResponse<Object>(501, "请先登录", null));
        assertFalse("the loading dialog closes", loading.isShowing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Code 401 shows the fixed "Token异常" text and ignores the server's "x".
        subscriber.onNext(new ApiResponse<Object>(401, "x", null));
        assertEquals("Token异常", ShadowToast.getTextOfLatestToast());
        // Another non-zero code, here 3, shows the server's own message.
        subscriber.onNext(new ApiResponse<Object>(3, "余额不足", null));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // Code 0 hands the data to onData, which records "data ok".
        subscriber.onNext(new ApiResponse<Object>(0, "", "ok"));
        assertEquals("data ok", toasts[0]);
        // A connection failure and a JSON parse failure map to different fixed messages.
        subscriber.onError(new java.net.ConnectException());
        assertEquals("网络连接失败，\n请稍后重试", ShadowToast.getTextOfLatestToast());
        subscriber.onError(new com.google.gson.JsonSyntaxException("x"));
        assertEquals("数据异常，请稍后重试", ShadowToast.getTextOfLatestToast());

        ResultSubscriber<Object> quiet = new ResultSubscriber<Object>(activity, true, false) {
            @Override
            public void onData(Object data) {
            }
        };
        // With needRequestLogin false, code 10 starts no activity, so no next Intent is queued.
        quiet.onNext(new ApiResponse<Object>(10, "会话过期", null));
        assertNull("needRequestLogin = false keeps the user here", shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
