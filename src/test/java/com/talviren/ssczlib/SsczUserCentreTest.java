/*
 * Exercises the screens reached from the home tabs: changing the login and withdrawal passwords,
 * the game-rules page, the record lists, the offers and the app download. Each test signs up a
 * fresh account, switches home to tab 3 and waits for its balance line before tapping anything.
 * Validation rows each get a freshly built screen, so no field left from an earlier row affects
 * the next. Results are read from toasts, shadowed web views and list adapters.
 */
package com.talviren.ssczlib;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.commonlib.weight.refreshview.CustomRefreshView;
import com.talviren.ssczlib.module.homepage.activity.AppDownloadActivity;
import com.talviren.ssczlib.module.homepage.activity.DiscountActivity;
import com.talviren.ssczlib.module.homepage.activity.DiscountDetailActivity;
import com.talviren.ssczlib.module.tikuan.activity.SheZhiMiMaActivity;
import com.talviren.ssczlib.module.usercenter.activity.BettingRecordActivity;
import com.talviren.ssczlib.module.usercenter.activity.GameRulesActivity;
import com.talviren.ssczlib.module.usercenter.activity.ReappearanceRecordActivity;
import com.talviren.ssczlib.module.usercenter.activity.UpdatePwdActivity;
import com.talviren.ssczlib.module.usercenter.activity.UpdateWithdrawalPwdActivity;
import com.talviren.ssczlib.module.usercenter.activity.UserMessageActivity;
import com.talviren.ssczlib.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talviren.ssczlib.SsczAccountTest.tab;
import static com.talviren.ssczlib.SsczSession.login;
import static com.talviren.ssczlib.SsczSession.newName;
import static com.talviren.ssczlib.SsczSession.open;
import static com.talviren.ssczlib.SsczSession.signUp;
import static com.talviren.ssczlib.SsczSession.signedUpHome;
import static com.talviren.ssczlib.SsczSession.type;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.tapRow;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SsczUserCentreTest {
    private String name;
    private SsczActivity home;

    @Before
    public void loggedIn() {
        startServer();
        name = newName();
        home = signedUpHome(name);
        // The tests tap views on tab 3, and its balance text shows that the tab has loaded with
        // the new account's 100.00.
        tab(home, 3);
        waitForText(home, "可用余额：100.00元");
    }

    private static RecyclerView list(android.app.Activity activity) {
        // The record screens put their rows in a CustomRefreshView, and this returns the
        // RecyclerView inside it.
        return ((CustomRefreshView) activity.findViewById(R.id.crvRecords)).getRecyclerView();
    }

    @Test
    public void loginPasswordChangesAfterItsChecks() {
        UpdatePwdActivity change = open(home, R.id.updatePwd, UpdatePwdActivity.class);
        // The rows are a wrong old password, a five-character new one, a repeat that differs, and
        // a new password equal to the old; each expects its own toast.
        String[][] cases = {{"12345", "secret2", "secret2", "请输入旧密码"}, {"secret1", "12345", "12345", "请输入正确格式的密码"},
                {"secret1", "secret2", "secret3", "两次密码输入不一致"}, {"secret1", "secret1", "secret1", "旧密码不能和新密码相同"}};
        for (String[] c : cases) {
            UpdatePwdActivity fresh = open(home, R.id.updatePwd, UpdatePwdActivity.class);
            type(fresh, R.id.etUserPwdOld, c[0]);
            type(fresh, R.id.etUserPwd, c[1]);
            type(fresh, R.id.etUserPwdRep, c[2]);
            fresh.findViewById(R.id.btnAction).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        type(change, R.id.etUserPwdOld, "secret1");
        type(change, R.id.etUserPwd, "secret2");
        type(change, R.id.etUserPwdRep, "secret2");
        change.findViewById(R.id.btnAction).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Another account is signed up in between, then the first account logs in with its new
        // password. The name shown by UpdatePwdActivity confirms that the session belongs to that
        // first account.
        UserSession.INSTANCE.logout();
        signUp(newName(), "secret1");
        UserSession.INSTANCE.logout();
        login(name, "secret2", null);
        waitFor(UserSession.INSTANCE::isLoggedIn);
        UpdatePwdActivity shown = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        assertEquals(name, ((TextView) shown.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void withdrawalPasswordIsSetFirstThenChanged() {
        // The same entry opens the set-password screen while no withdrawal password exists, and
        // the change screen once one does.
        home.findViewById(R.id.updateWithdrawalPwd).performClick();
        Intent setIntent = nextStarted(home);
        assertEquals(SheZhiMiMaActivity.class.getName(), setIntent.getComponent().getClassName());
        SheZhiMiMaActivity set = Robolectric.buildActivity(SheZhiMiMaActivity.class, setIntent).setup().get();
        type(set, R.id.et_draw_money_password_1, "abc123");
        type(set, R.id.et_draw_money_password_2, "abc123");
        set.findViewById(R.id.btn_set_password).performClick();
        waitFor(set::isFinishing);
        home.findViewById(R.id.updateWithdrawalPwd).performClick();
        Intent changeIntent = nextStarted(home);
        assertEquals(UpdateWithdrawalPwdActivity.class.getName(), changeIntent.getComponent().getClassName());
        UpdateWithdrawalPwdActivity change = Robolectric.buildActivity(UpdateWithdrawalPwdActivity.class, changeIntent).setup().get();
        assertEquals(name, ((TextView) change.findViewById(R.id.tvUserName)).getText().toString());
        // The rows are a five-character old password, a five-character new one, a repeat that
        // differs, and a new password equal to the old.
        String[][] cases = {{"abc12", "abc456", "abc456", "请输入6位旧密码"}, {"abc123", "abc45", "abc45", "请输入6位新密码"},
                {"abc123", "abc456", "abc457", "两次密码输入不一致"}, {"abc123", "abc123", "abc123", "旧密码不能和新密码相同"}};
        for (String[] c : cases) {
            UpdateWithdrawalPwdActivity fresh = Robolectric.buildActivity(UpdateWithdrawalPwdActivity.class).setup().get();
            type(fresh, R.id.etWithdrawalPwdOld, c[0]);
            type(fresh, R.id.etWithdrawalPwd, c[1]);
            type(fresh, R.id.etWithdrawalPwdRep, c[2]);
            fresh.findViewById(R.id.btnAction).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        type(change, R.id.etWithdrawalPwdOld, "abc123");
        type(change, R.id.etWithdrawalPwd, "abc456");
        type(change, R.id.etWithdrawalPwdRep, "abc456");
        change.findViewById(R.id.btnAction).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rulesPageLoadsInTheWebView() {
        GameRulesActivity rules = open(home, R.id.gameRules, GameRulesActivity.class);
        WebView web = findWebView(rules.findViewById(R.id.webViewContainer));
        // When online, the rules page is loaded with the default cache mode.
        assertEquals("http://web.app-server.example/?a=rule&lottery_type=", shadowOf(web).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        // The title's right button must open a dialog.
        rules.findViewById(R.id.tvTitleRight).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // offline the page comes from the cache first
        shadowOf((android.net.ConnectivityManager) rules.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameRulesActivity offline = open(home, R.id.gameRules, GameRulesActivity.class);
        // A rules screen opened with no network must use LOAD_CACHE_ELSE_NETWORK.
        assertEquals(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK, findWebView(offline.findViewById(R.id.webViewContainer)).getSettings().getCacheMode());
    }

    /**
     * Depth-first search for the first WebView under the given view, returning null when there is
     * none. The rules screen's WebView is reached only as a descendant of webViewContainer.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recordScreensListWhatTheServerHoldsForTheUser() {
        RecyclerView bets = list(open(home, R.id.bettingRecord, BettingRecordActivity.class));
        // The server holds three bets and one rebate row for a new account. The counts are polled
        // because the lists fill after a reply.
        waitFor(() -> bets.getAdapter().getItemCount() == 3);
        RecyclerView rebates = list(open(home, R.id.reappearanceRecord, ReappearanceRecordActivity.class));
        waitFor(() -> rebates.getAdapter().getItemCount() == 1);
        UserMessageActivity messages = open(home, R.id.userMessage, UserMessageActivity.class);
        waitForText(messages, "欢迎注册，祝您游戏愉快！");
        // The message list ends with its no-more-data footer after the single welcome message.
        waitForText(messages, "没有更多数据");
    }

    @Test
    public void offersListOpensTheirDetail() {
        tab(home, 0);
        home.findViewById(R.id.tvYouhui).performClick();
        DiscountActivity offers = Robolectric.buildActivity(DiscountActivity.class, nextStarted(home)).setup().get();
        waitForText(offers, "每日返水");
        tapRow(offers.findViewById(R.id.rvDiscount), 0);
        Intent intent = nextStarted(offers);
        // The first offer row opens its detail with id 1, and the detail page's HTML must contain
        // that offer's rules.
        assertEquals(1, intent.getIntExtra("id", 0));
        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, intent).setup().get();
        waitForText(detail, "首充送20%");
        WebView content = detail.findViewById(R.id.wbContent);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("活动1的规则"));
    }

    @Test
    public void appDownloadsWithProgressAndOffersToInstall() {
        // The download library's content provider is registered under the app's authority before
        // the download screen uses it.
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class, "com.talviren.ttzc.com.liulishuo.okdownload");
        com.talviren.support.Ui.forgetFileProviderRoots();
        tab(home, 0);
        home.findViewById(R.id.tvAPP).performClick();
        AppDownloadActivity download = Robolectric.buildActivity(AppDownloadActivity.class, nextStarted(home)).setup().get();
        // The download button appears only once the screen has loaded, and the QR image must then
        // hold a drawable.
        waitFor(() -> download.findViewById(R.id.actionDownload).isShown());
        assertNotNull(((ImageView) download.findViewById(R.id.ivAppQRCode)).getDrawable());
        download.findViewById(R.id.actionDownload).performClick();
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent install = nextStarted(download);
        // When the download finishes, an install intent is started: ACTION_VIEW with the
        // package-archive MIME type and a path ending in sscz.apk.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().getPath().endsWith("sscz.apk"));

        // a long press saves the QR code; with no storage mounted the save says it failed
        for (String toast : new String[]{"保存成功: ", "保存失败"}) {
            download.findViewById(R.id.ivAppQRCode).performLongClick();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast));
            // After the first save succeeds, external storage is pointed at a directory that was
            // never created, so the second long press must report failure.
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(download.getCacheDir().toPath().resolve("unmounted"));
        }
    }
}
