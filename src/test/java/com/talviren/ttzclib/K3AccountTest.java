package com.talviren.ttzclib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talviren.commonlib.utils.DateUtils;
import com.talviren.standin.K3Api;
import com.talviren.standin.StandInServer;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity;
import com.talviren.ttzclib.module.gamek3.fragment.UserCenterFragment;
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity;
import com.talviren.ttzclib.module.usercenter.activity.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static com.talviren.ttzclib.K3Session.login;
import static com.talviren.ttzclib.K3Session.newName;
import static com.talviren.ttzclib.K3Session.signUp;
import static com.talviren.ttzclib.K3Session.type;
import static com.talviren.ttzclib.K3Session.withCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class K3AccountTest {

    @Before
    public void loggedOut() {
        startServer();
        // Every login check and every lobby screen starts from a logged-out account.
        AccountManager.INSTANCE.logout();
        // Tests that want the update prompt raise this version themselves.
        K3Api.setLatestVersion(1, "1.0");
    }

    @Test
    public void signUpLogsInAndTheLobbyShowsNameAndBalance() {
        String name = newName();
        // The helper returns the sign-up screen once registration has completed. The success toast
        // and RESULT_OK confirm it.
        SignUpActivity signUp = signUp(name, "secret1");
        assertEquals("恭喜您注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // A fresh lobby reads the saved account, then shows its name and the 100.00 balance given
        // at sign-up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(home, name);
        waitForText(home, "100.00");
        assertEquals("退出", ((TextView) home.findViewById(R.id.tvLoginStatus)).getText().toString());
    }

    @Test
    public void loginTakesTheSignedUpPasswordAndNoOther() {
        String name = newName();
        signUp(name, "secret1");
        // Logs out only locally, so the next login has to go to the server.
        AccountManager.INSTANCE.logout();

        login(name, "wrong99");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());

        LoginActivity login = login(name, "secret1");
        // Login is asynchronous, so the test waits for the account state before checking the toast
        // and result.
        waitFor(AccountManager.INSTANCE::isLoggedIn);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(name, AccountManager.INSTANCE.getUsername());
    }

    @Test
    public void signUpChecksItsFieldsInOrder() {
        LoginActivity login = withCaptcha(LoginActivity.class, null);
        login.findViewById(R.id.btnSignUp).performClick();
        // Builds the sign-up screen from the intent the sign-up button started.
        SignUpActivity signUp = withCaptcha(SignUpActivity.class, nextStarted(login));
        // In each case every field is valid except one: a short name, a five-character password, a
        // mismatched repeat or an empty code. The last column is the toast expected. Each case
        // passes all earlier checks, so the cases confirm the order in which the checks run.
        String[][] cases = {
                {"abc", "secret1", "secret1", "1234", "请输入正确格式的用户名"},
                {"player9", "12345", "12345", "1234", "请输入正确格式的密码"},
                {"player9", "secret1", "secret2", "1234", "两次密码输入不一致"},
                {"player9", "secret1", "secret1", "", "请输入验证码"},
        };
        for (String[] c : cases) {
            type(signUp, R.id.etUserName, c[0]);
            type(signUp, R.id.etUserPwd, c[1]);
            type(signUp, R.id.etUserPwdRep, c[2]);
            type(signUp, R.id.etCode, c[3]);
            signUp.findViewById(R.id.btnDoRegister).performClick();
            // Field checks are synchronous, so the toast is there right after the click.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        ((android.widget.CheckBox) signUp.findViewById(R.id.cbProtocol)).setChecked(false);
        signUp.findViewById(R.id.btnDoRegister).performClick();
        assertEquals("请同意接受法律声明", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void signUpCanBeRetriedAfterAWrongPictureCode() {
        LoginActivity login = withCaptcha(LoginActivity.class, null);
        login.findViewById(R.id.btnSignUp).performClick();
        SignUpActivity signUp = withCaptcha(SignUpActivity.class, nextStarted(login));
        type(signUp, R.id.etUserName, newName());
        type(signUp, R.id.etUserPwd, "secret1");
        type(signUp, R.id.etUserPwdRep, "secret1");
        // Chooses a code that surely differs from the one issued.
        type(signUp, R.id.etCode, "1234".equals(K3Api.lastCaptchaCode()) ? "4321" : "1234");
        android.view.View button = signUp.findViewById(R.id.btnDoRegister);
        button.performClick();
        // The button stays disabled while the request is in flight.
        assertFalse(button.isEnabled());
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The button is enabled again after the failure, so a second attempt is possible.
        waitFor(button::isEnabled);

        String before = K3Api.lastCaptchaCode();
        signUp.findViewById(R.id.ivCode).performClick();
        // Waits for a newly issued code and for the progress bar to hide, which shows the new
        // picture has loaded.
        waitFor(() -> !before.equals(K3Api.lastCaptchaCode()) && signUp.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);
        type(signUp, R.id.etCode, K3Api.lastCaptchaCode());
        button.performClick();
        waitFor(AccountManager.INSTANCE::isLoggedIn);
    }

    @Test
    public void messagesPageThroughAfterLogin() {
        signUp(newName(), "secret1");
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.viewPager) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.viewPager);
        TextView pages = dialog.findViewById(R.id.tvPages);
        TextView confirm = dialog.findViewById(R.id.btnConfirm);
        // Two messages: confirm moves to the second page, where its label changes, and a second
        // tap closes the dialog.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", pages.getText().toString());
        confirm.performClick();
        assertEquals("2/2", pages.getText().toString());
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userCentreRefreshesBalanceAndLogsOutToTheLobby() {
        signUp(newName(), "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbMine).performClick();
        // The fragment tagged "3" must be the user centre, and its refresh button must be in the
        // view tree before the test taps it.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("3") instanceof UserCenterFragment
                && home.findViewById(R.id.btnRefresh) != null);
        waitForText(home, "可用余额：100.00元");
        home.findViewById(R.id.btnRefresh).performClick();
        waitForText(home, "可用余额：100.00元");
        // Parallel arrays: each row id pairs with the simple class name of the screen it starts.
        int[] rows = {R.id.userMessage, R.id.bettingRecord, R.id.rechargeRecord, R.id.withdrawalRecord, R.id.extensionCenter,
                R.id.updatePwd, R.id.gameRules, R.id.changeNetEnv, R.id.recharge, R.id.drawMoney};
        String[] screens = {"UserMessageActivity", "BettingRecordActivity", "RechargeRecordActivity", "WithdrawalRecordActivity",
                "ExtensionActivity", "UpdatePwdActivity", "GameRulesActivity", "ChangeNetEnvActivity", "RechargeActivity", "DrawMoneyActivity"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Matching "." + name checks the class name whatever its package.
            assertTrue(screens[i], nextStarted(home).getComponent().getClassName().endsWith("." + screens[i]));
        }

        home.findViewById(R.id.logoutView).performClick();
        // Logout clears the account at once. Switching back to the home tab and showing the login
        // entry happen afterwards.
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        waitFor(() -> ((android.widget.RadioButton) home.findViewById(R.id.rbHome)).isChecked());
        waitForText(home, "登录注册");
    }

    @Test
    public void newerVersionOnTheServerOffersAnUpdate() {
        // With version 2 on the server the lobby prompts, and the message quotes the version name
        // "2.0".
        K3Api.setLatestVersion(2, "2.0");
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本 V2.0 已发布，是否立即更新？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sessionLastsTwelveHours() throws Exception {
        // Saving a user is enough to count as logged in, without any server call.
        AccountManager.INSTANCE.saveUser(new com.talviren.ttzclib.entity.account.UserInfo("key", "10001", "someone", "", 0, 0, 1.0, null));
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        // accountPrefs is private, so reflection reaches the "lot" entry, the login time in
        // seconds.
        java.lang.reflect.Field field = AccountManager.class.getDeclaredField("accountPrefs");
        field.setAccessible(true);
        android.content.SharedPreferences prefs = (android.content.SharedPreferences) field.get(AccountManager.INSTANCE);
        // 12 h minus 60 s ago is still within the session.
        prefs.edit().putInt("lot", DateUtils.INSTANCE.currentSeconds() - 12 * 3600 + 60).commit();
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        // 12 h plus 1 s ago is past it, so the account reads as logged out.
        prefs.edit().putInt("lot", DateUtils.INSTANCE.currentSeconds() - 12 * 3600 - 1).commit();
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void serverAskingForLoginSendsTheUserToLogin() {
        // not logged in: the balance call answers 501
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Built with the activity and true, the observer shows a loading dialog as soon as it
        // subscribes, which is checked right after.
        com.talviren.ttzclib.http.ApiClient.INSTANCE.createService(com.talviren.ttzclib.api.ApiService.class).getBalance()
                .compose(com.talviren.commonlib.rx.RxSchedulers.ioToMain())
                .subscribe(new com.talviren.ttzclib.http.HttpObserver<com.talviren.ttzclib.entity.account.Balance>(home, true) {
                    @Override
                    public void onData(com.talviren.ttzclib.entity.account.Balance data) {
                    }
                });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        // the lobby restarts, then login opens on top of it (the latest start comes first)
        Intent last = shadowOf(home.getApplication()).getNextStartedActivity();
        // getNextStartedActivity returns the most recent start first, so the second call yields
        // the earlier start.
        Intent first = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), first.getComponent().getClassName());
    }

    @Test
    public void failedRequestsToastWhatWentWrong() {
        StandInServer.setFailing(true);
        // Built without an activity, the observer reports the server failure only as a toast. The
        // text ends with net500.
        com.talviren.ttzclib.http.ApiClient.INSTANCE.createService(com.talviren.ttzclib.api.ApiService.class).getUpdateInfo()
                .compose(com.talviren.commonlib.rx.RxSchedulers.ioToMain())
                .subscribe(new com.talviren.ttzclib.http.HttpObserver<com.talviren.ttzclib.entity.UpdateInfo>() {
                    @Override
                    public void onData(com.talviren.ttzclib.entity.UpdateInfo data) {
                    }
                });
        waitFor(() -> "网络连接超时\n请稍后重试(net500)".equals(ShadowToast.getTextOfLatestToast()));
    }
}
