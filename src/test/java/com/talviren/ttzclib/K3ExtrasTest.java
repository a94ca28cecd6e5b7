/*
 * Robolectric tests that take a freshly signed-up user from the lobby into its secondary screens:
 * offers, app download, the chess/card wallet dialog, the promotion centre pages and the line
 * switcher. Before each test, loggedIn builds a lobby for a new account. Most tests then move to
 * the next screen through open, which clicks a lobby view and rebuilds the activity from the
 * intent that click started. They check views, toasts, dialogs and balances read back from the
 * server. firstLine runs after every test and resets the line-open flag and the ServerConfig base
 * URL, because two tests change these process-wide values.
 */
package com.talviren.ttzclib;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviren.commonlib.weight.MultiLineRadioGroup;
import com.talviren.commonlib.weight.refreshview.CustomRefreshView;
import com.talviren.standin.K3Api;
import com.talviren.ttzclib.config.ServerConfig;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.chessgames.ChangeNetEnvActivity;
import com.talviren.ttzclib.module.extension.ExtensionActivity;
import com.talviren.ttzclib.module.extension.betting.MemberBettingFragment;
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity;
import com.talviren.ttzclib.module.gamepk.activity.AppDownloadActivity;
import com.talviren.ttzclib.module.gamepk.activity.DiscountActivity;
import com.talviren.ttzclib.module.gamepk.activity.DiscountDetailActivity;
import com.talviren.ttzclib.module.gamepk.activity.QipaiWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.talviren.support.Ui.findText;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.tapRow;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static com.talviren.ttzclib.K3Session.newName;
import static com.talviren.ttzclib.K3Session.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class K3ExtrasTest {
    /**
     * The lobby that loggedIn builds for each test; every screen here is reached from it or built
     * directly.
     */
    private HomeActivity home;

    @Before
    public void loggedIn() {
        // The server is started before the account calls below, so the sign-up has something to
        // reach.
        startServer();
        // Logging out first clears whatever account an earlier test left in the AccountManager
        // singleton.
        AccountManager.INSTANCE.logout();
        // signUp leaves this account signed in, so the lobby built next shows the logged-in state.
        signUp(newName(), "secret1");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The logout label appears only once the lobby has the signed-in account, so later clicks
        // on login-gated buttons go through.
        waitForText(home, "退出");
    }

    @After
    public void firstLine() {
        // closedLinesLeaveNothingToSwitch closes the lines; without this reset, later tests would
        // inherit the closed state.
        K3Api.setLinesOpen(true);
        ServerConfig.INSTANCE.setBaseUrl("http://api.k3.example/");
    }

    /**
     * Clicks view on from, checks that the next started intent targets type, and runs that
     * activity through setup with the same intent, so it gets the extras the click put in.
     */
    private <T extends android.app.Activity> T open(android.app.Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        Intent intent = nextStarted(from);
        // A click that started nothing or the wrong screen fails here rather than in a later cast
        // or lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void offersOpenTheirPages() {
        DiscountActivity offers = open(home, R.id.tvYouhui, DiscountActivity.class);
        RecyclerView list = ((CustomRefreshView) offers.findViewById(R.id.crvContent)).getRecyclerView();
        // The list fills in asynchronously; the server's offer list has two entries, and tapping
        // before they arrive would hit an empty list.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        waitForText(offers, "每日签到领红包");
        // Row 1 is the second offer, so its detail web view should load discount 2.
        tapRow(list, 1);
        Intent intent = nextStarted(offers);
        DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, intent).setup().get();
        assertEquals("http://api.k3.example/web/discount/2", shadowOf((WebView) detail.findViewById(R.id.wvDiscount)).getLastLoadedUrl());
    }

    @Test
    public void appDownloadsWithProgressAndOffersToInstall() {
        // An empty download address is rejected with a toast before anything is downloaded.
        AppDownloadActivity.Companion.start(home, "");
        assertEquals("找不到下载地址", ShadowToast.getTextOfLatestToast());

        // the system starts OkDownload's provider with the app
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class, "com.talviren.ttzc.com.liulishuo.okdownload");
        com.talviren.support.Ui.forgetFileProviderRoots();
        AppDownloadActivity download = open(home, R.id.tvAPP, AppDownloadActivity.class);
        // The app name and the QR image come from the download info the screen loads.
        assertEquals("示例应用", ((TextView) download.findViewById(R.id.tvAppName)).getText().toString());
        assertNotNull(((ImageView) download.findViewById(R.id.ivAppQRCode)).getDrawable());
        download.findViewById(R.id.actionDownload).performClick();
        // The download finishes off the main thread; peekNextStartedActivity only looks at the
        // install intent, and nextStarted takes it afterwards.
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent install = nextStarted(download);
        // The install intent must view the downloaded file with the APK MIME type; the full URI is
        // the failure message of the path check.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().getPath().endsWith("app.apk"));

        // a long press saves the QR code; with no storage mounted the save says it failed
        for (String toast : new String[]{"保存成功: ", "保存失败"}) {
            // On the first pass external storage is at its default, so the save succeeds. The end
            // of that pass points storage at an unmounted directory, so the second pass expects
            // the failure toast.
            download.findViewById(R.id.ivAppQRCode).performLongClick();
            ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            // startsWith is used because the success toast goes on after the prefix.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast));
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(download.getCacheDir().toPath().resolve("unmounted"));
        }
    }

    /**
     * Sends a down and an up at the same time and point (10,10). A view that handles touches
     * itself, like the drag view below, sees this as a tap with no movement.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void chessGamesTransferPointsInAndOut() {
        // Row 0 of the chess/card grid opens the game's web page.
        tapRow(home.findViewById(R.id.recyclerViewGameQP), 0);
        QipaiWebActivity game = Robolectric.buildActivity(QipaiWebActivity.class, nextStarted(home)).setup().get();
        WebView web = game.findViewById(R.id.wb_qipai);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.k3.example/web/qipai"));
        // The shadow WebView never finishes a load by itself. The test calls onPageFinished with
        // the loaded URL, and only then is the drag view expected to be visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        View drag = game.findViewById(R.id.dragview);
        assertEquals(View.VISIBLE, drag.getVisibility());

        // The first tap opens the transfer dialog. The 100 shortcut fills the amount field, and OK
        // moves 100 into the game wallet.
        tap(drag);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv100).performClick();
        assertEquals("100", ((EditText) dialog.findViewById(R.id.et_qipai)).getText().toString());
        dialog.findViewById(R.id.iv_qipai_ok).performClick();
        waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));

        // The second tap keeps using the dialog found after the first tap, so the screen must show
        // that same dialog object again.
        tap(drag);
        // Switching to withdraw mode relabels the amount field with the withdraw-points text.
        dialog.findViewById(R.id.iv_qipai_tuifen).performClick();
        assertEquals("退分点数", ((TextView) dialog.findViewById(R.id.tva)).getText().toString());
        dialog.findViewById(R.id.iv_qipai_ok).performClick();
        // An empty amount is refused with a toast.
        assertEquals("分数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_qipai)).setText("40");
        dialog.findViewById(R.id.iv_qipai_ok).performClick();
        waitFor(() -> "退分成功".equals(ShadowToast.getTextOfLatestToast()));
        // Main balance: 100 at sign-up, 0 after moving 100 into the game, 40 after moving 40 back,
        // read directly from the API.
        assertEquals(40.0, com.talviren.ttzclib.http.ApiClient.INSTANCE.createService(com.talviren.ttzclib.api.ApiService.class)
                .getBalance().blockingFirst().getData().getCoin(), 0.001);
    }

    @Test
    public void promotionCentreShowsItsFourPages() throws Exception {
        ExtensionActivity centre = open(home, R.id.tvTuiguang, ExtensionActivity.class);
        waitForText(centre, "vip2");
        // The tabs belong to the expected text, so the two level counts must be laid out exactly
        // like this.
        waitForText(centre, "3人\t(一级)\t\t\t2人\t(二级)");
        TextView hint = centre.findViewById(R.id.tvExtensionHint);
        Spanned text = (Spanned) hint.getText();
        // Collects the text under each ForegroundColorSpan in span order, joined by '|'. The
        // assertion then checks which parts of the hint are coloured, and in what order.
        StringBuilder red = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            red.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append('|');
        }
        assertEquals("1000元|1000元|0.20%|2元|1000元|1000元|0.10%|1元|", red.toString());
        centre.findViewById(R.id.copyLink).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) centre.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link must be the register page with a from parameter.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://api.k3.example/web/register?from="));

        ViewPager pages = centre.findViewById(R.id.vpExtension);
        // Rows on the next pages are derived from the signed-in user's name.
        String name = AccountManager.INSTANCE.getUsername();
        pages.setCurrentItem(1);
        waitForText(centre, name + "_1");
        pages.setCurrentItem(2);
        // yesterday (the default), then today: each lists the member who bet on that day
        String masked = name.substring(0, 3) + name.substring(3).replaceAll(".", "*") + "*";
        waitForText(centre, masked + "2");
        ((MultiLineRadioGroup) centre.findViewById(R.id.multiLineRg)).check(1);
        waitForText(centre, masked + "1");
        waitForText(centre, "彩神");
        // The yesterday row must be gone, so switching days replaced the list instead of adding to
        // it.
        assertNull(findText(centre.getWindow().getDecorView(), masked + "2"));
        // The fragment is found by type so its private date range can be read by reflection below.
        MemberBettingFragment bets = (MemberBettingFragment) centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MemberBettingFragment).findFirst().get();
        ((MultiLineRadioGroup) centre.findViewById(R.id.multiLineRg)).check(3);
        // last week: Monday to Sunday before this week
        Calendar monday = Calendar.getInstance();
        // With Monday as the first day, a Sunday still counts in the current week. On a Sunday,
        // going back one week and setting MONDAY lands thirteen days back, and adding six days
        // gives the Sunday before this week.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.add(Calendar.WEEK_OF_YEAR, -1);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // The fields are compared as strings, so startDate and endDate must hold the yyyy-MM-dd
        // form.
        assertEquals(day.format(monday.getTime()), field(bets, "startDate"));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(day.format(monday.getTime()), field(bets, "endDate"));
        pages.setCurrentItem(3);
        // The fourth page is checked only for the +0.20 entry it gets from the server.
        waitForText(centre, "+0.20");
    }

    /**
     * getDeclaredField does not search superclasses, so the named field must be declared on the
     * object's own class; setAccessible lets a private field be read.
     */
    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void lineSwitchListsLinesByLatencyAndStoresTheChoice() {
        ChangeNetEnvActivity lines = Robolectric.buildActivity(ChangeNetEnvActivity.class).setup().get();
        LinearLayout rows = lines.findViewById(R.id.llContainer);
        // Waits for both the three rows and the finished-check message, so the latencies are final
        // before they are read.
        waitFor(() -> rows.getChildCount() == 3 && findText(lines.getWindow().getDecorView(), "检查完毕\n您可以选择毫秒数最低的线路进行切换，切换将重启应用") != null);
        // Row i must show line i+1, its latency and the state drawable for it. Expected pairs: 30
        // ms with the first drawable, 150 ms with the second and 300 ms with the third.
        int[] colours = {R.drawable.change_net_state_greed, R.drawable.change_net_state_yellow, R.drawable.change_net_state_red};
        String[] times = {"30 毫秒", "150 毫秒", "300 毫秒"};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals("线路" + (i + 1), ((TextView) row.findViewById(R.id.tvLineName)).getText().toString());
            assertEquals(times[i], ((TextView) row.findViewById(R.id.tvNetState)).getText().toString());
            // getCreatedFromResId gives the drawable resource the background was inflated from.
            assertEquals(colours[i], shadowOf(row.findViewById(R.id.ivNetState).getBackground()).getCreatedFromResId());
        }
        rows.getChildAt(1).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定切换到线路2？切换将重启应用", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm click before the stored base URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://line2.k3.example/", ServerConfig.INSTANCE.baseUrl());
        // After switching, the app starts the lobby again.
        assertEquals(HomeActivity.class.getName(), nextStarted(lines).getComponent().getClassName());
    }

    @Test
    public void closedLinesLeaveNothingToSwitch() {
        // With the lines closed, the screen shows the not-supported message and builds no rows.
        K3Api.setLinesOpen(false);
        ChangeNetEnvActivity lines = Robolectric.buildActivity(ChangeNetEnvActivity.class).setup().get();
        waitForText(lines, "您当前的设备不支持切换线路");
        assertEquals(0, ((LinearLayout) lines.findViewById(R.id.llContainer)).getChildCount());
    }
}
