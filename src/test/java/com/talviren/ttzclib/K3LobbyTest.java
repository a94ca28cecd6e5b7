/*
 * Robolectric tests of the lottery lobby. They cover hall content from the server, which screen
 * each tile, banner, tab and button starts, login gating and tap throttling, the back-press
 * prompt, the cached hall when the server fails, paged draw history, and the service web page's
 * file chooser. launch builds a new logged-out lobby for each test. Most tests check navigation
 * only by the class name of the next started intent, without building the target screen.
 */
package com.talviren.ttzclib;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talviren.standin.StandInServer;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.gamek3.activity.GameK3Activity;
import com.talviren.ttzclib.entity.gamek3.K3HomeResponce;
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity;
import com.talviren.ttzclib.module.gamek3.fragment.HomeFragment;
import com.talviren.ttzclib.module.gamepk.activity.DiscountDetailActivity;
import com.talviren.ttzclib.module.gamepk.activity.NewWebKeFuActivity;
import com.talviren.ttzclib.module.gamepk.activity.QipaiWebActivity;
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.talviren.support.Ui.findText;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.tapRow;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class K3LobbyTest {
    /**
     * The logged-out lobby each test starts from; one test builds its own logged-in lobby.
     */
    private HomeActivity home;

    @Before
    public void launch() {
        startServer();
        AccountManager.INSTANCE.logout();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns the target class name so it can be compared with an activity's getName.
     */
    private String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void lobbyShowsTheServersHallAndOpensItsGames() {
        // The notice text shows that the hall reply has been rendered.
        waitForText(home, "欢迎来到快三大厅，理性购彩，量力而行。");
        assertEquals("登录注册", ((TextView) home.findViewById(R.id.tvLoginStatus)).getText().toString());

        // Row 1 of the lottery grid is the second lottery; its name travels as the title extra.
        tapRow(home.findViewById(R.id.recyclerViewGameK3), 1);
        Intent game = nextStarted(home);
        assertEquals(GameK3Activity.class.getName(), started(game));
        assertEquals("安徽快三", game.getStringExtra("title"));

        tapRow(home.findViewById(R.id.recyclerViewGameQP), 0);
        assertEquals(QipaiWebActivity.class.getName(), started(nextStarted(home)));

        // the publicity entry heads grid 1 and needs a login
        tapRow(home.findViewById(R.id.recyclerViewGame1), 0);
        assertEquals(LoginActivity.class.getName(), started(nextStarted(home)));
    }

    @Test
    public void bannerTapOpensTheOffer() {
        waitForText(home, "官方网址：");
        View banner = home.findViewById(R.id.banner);
        // The banner's first child holds its pages; a page exists to click only once it has
        // children.
        waitFor(() -> ((android.view.ViewGroup) ((android.view.ViewGroup) banner).getChildAt(0)).getChildCount() > 0);
        ((android.view.ViewGroup) ((android.view.ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        Intent intent = nextStarted(home);
        assertEquals(DiscountDetailActivity.class.getName(), started(intent));
        // The first banner page opens discount 1, with its address passed as the url extra.
        assertEquals("http://api.k3.example/web/discount/1", intent.getStringExtra("url"));
    }

    @Test
    public void gatedButtonsAskForLoginAndTapsAreThrottled() {
        waitForText(home, "官方网址：");
        // Logged out, the charge button both toasts and starts the login screen.
        home.findViewById(R.id.tvCharge).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), started(login));
        // a second tap within the click interval opens nothing
        home.findViewById(R.id.tvYouhui).performClick();
        assertNull(nextStarted(home));
    }

    @Test
    public void savedHallShowsWhenTheServerIsDown() {
        waitForText(home, "欢迎来到快三大厅，理性购彩，量力而行。");
        // Waits until the hall reply is cached under k3_home, so the failing server below tests
        // the cache and not a reply still on its way.
        waitFor(() -> com.talviren.commonlib.utils.FileCacheUtils.readCache(home, "k3_home") != null);
        // From here every request fails, so the second lobby's notice and the 德州扑克 tile can only
        // come from the cache.
        StandInServer.setFailing(true);
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(offline, "欢迎来到快三大厅，理性购彩，量力而行。");
        waitForText(offline, "德州扑克");
    }

    @Test
    public void lastTabNeedsLoginAndTabsLockBriefly() {
        RadioButton mine = home.findViewById(R.id.rbMine);
        mine.performClick();
        // Logged out, the mine tab starts the login screen instead of switching.
        assertEquals(LoginActivity.class.getName(), started(nextStarted(home)));
        // The tabs stay unclickable until 400 ms of looper time pass; by then home is checked
        // again.
        assertFalse(((RadioButton) home.findViewById(R.id.rbHome)).isClickable());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(((RadioButton) home.findViewById(R.id.rbHome)).isChecked());
        assertTrue(((RadioButton) home.findViewById(R.id.rbHome)).isClickable());
    }

    @Test
    public void backOnceAsksForASecondPress() {
        // A single back press only toasts; the activity does not finish.
        home.onBackPressed();
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void historyTabListsPastDraws() {
        home.findViewById(R.id.rbHistory).performClick();
        // The history fragment is created on the tab switch, so crvHistory exists only after it.
        waitFor(() -> home.findViewById(R.id.crvHistory) != null);
        RecyclerView list = ((com.talviren.commonlib.weight.refreshview.CustomRefreshView) home.findViewById(R.id.crvHistory)).getRecyclerView();
        // The first page holds 20 draws.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        waitFor(() -> findText(list, "北京赛车") != null);
        list.scrollToPosition(19);
        // 40 draws: the second page is the last
        waitFor(() -> {
            // Scrolling to the end inside the condition asks for more on each poll, until 40 rows
            // and the no-more footer appear.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 40 && findText(home.getWindow().getDecorView(), "没有更多数据") != null;
        });

        // a refresh that fails keeps the draws shown, and loading more then goes on after them
        com.talviren.commonlib.weight.refreshview.CustomRefreshView history = home.findViewById(R.id.crvHistory);
        StandInServer.setFailing(true);
        // The refresh runs against a failing server, and the wait ends once refreshing stops.
        history.setRefreshing(true);
        waitFor(() -> !history.isRefreshing());
        StandInServer.setFailing(false);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(home.getWindow().getDecorView(), "没有更多数据") != null;
        });
        // Still 40 rows: the failed refresh neither cleared the list nor made load-more fetch
        // pages a second time.
        assertEquals(40, list.getAdapter().getItemCount());
    }

    @Test
    public void hallReplyWithoutALotteryListKeepsTheGamesShown() {
        waitForText(home, "江苏快三");
        HomeFragment hall = (HomeFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(HomeFragment.class::isInstance).findFirst().get();
        // A reply whose lottery field is null must leave the tiles from the first reply on screen.
        hall.renderHome(new com.google.gson.Gson().fromJson("{\"lottery\":null}", K3HomeResponce.class));
        waitForText(home, "江苏快三");
    }

    @Test
    public void serviceTabOpensTheServicePage() {
        waitForText(home, "官方网址：");
        // the service address comes with the lobby's server answer
        waitFor(() -> !com.talviren.ttzclib.module.gamek3.countdown.GameK3Config.INSTANCE.getServiceUrl("service_url").isEmpty());
        home.findViewById(R.id.rbService).performClick();
        Intent intent = nextStarted(home);
        assertEquals(NewWebKeFuActivity.class.getName(), started(intent));
        NewWebKeFuActivity service = Robolectric.buildActivity(NewWebKeFuActivity.class, intent).setup().get();
        WebView web = service.findViewById(R.id.mKeFuWeb);
        // The service page loads the address delivered with the lobby reply.
        assertEquals("http://api.k3.example/web/service", shadowOf(web).getLastLoadedUrl());

        // a file input on the page asks where the picture comes from; cancelling answers the page
        android.net.Uri[][] answer = {new android.net.Uri[1]};
        // Calls the chrome client as the page's file input would; the callback stores what the
        // page receives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answer[0] = value, null);
        android.app.AlertDialog chooser = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择操作", shadowOf(chooser).getTitle().toString());
        assertEquals("相册", shadowOf(chooser).getItems()[0].toString());
        chooser.cancel();
        // Cancelling must hand null to the callback; a WebView accepts no new file chooser until
        // the last callback got a value.
        waitFor(() -> answer[0] == null);

        // a picture the gallery hands back that cannot be read still answers the page
        shadowOf(service.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        answer[0] = new android.net.Uri[1];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answer[0] = value, null);
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(service).getNextStartedActivityForResult().intent;
        // The returned URI points to a cache file that was never created; the page must still get
        // null.
        shadowOf(service).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new java.io.File(service.getCacheDir(), "gone.jpg"))));
        waitFor(() -> answer[0] == null);
    }

    @Test
    public void loggedInButtonsOpenTheirScreensAndLogout() throws InterruptedException {
        K3Session.signUp(K3Session.newName(), "secret1");
        HomeActivity lobby = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(lobby, "退出");
        lobby.findViewById(R.id.tvCharge).performClick();
        assertEquals(com.talviren.ttzclib.module.recharge.activity.RechargeActivity.class.getName(), started(nextStarted(lobby)));
        // Real-time sleeps space the taps beyond the tap throttle seen in
        // gatedButtonsAskForLoginAndTapsAreThrottled.
        Thread.sleep(1100);
        lobby.findViewById(R.id.tvTuiguang).performClick();
        assertEquals(com.talviren.ttzclib.module.extension.ExtensionActivity.class.getName(), started(nextStarted(lobby)));
        Thread.sleep(1100);
        // When logged in, the login-status view logs out and turns back into the login label.
        lobby.findViewById(R.id.tvLoginStatus).performClick();
        assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("登录注册", ((TextView) lobby.findViewById(R.id.tvLoginStatus)).getText().toString());
    }
}
