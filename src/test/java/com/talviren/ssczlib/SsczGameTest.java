/*
 * Robolectric tests that open games from the home grid and check their play screens against the
 * server startServer brings up. Before each test a new account is signed up, so it is logged in
 * with a balance of 100.00. open follows the user's path: it waits for the two-game grid, taps a
 * row and builds GameActivity from the Intent that tap started. tap clicks a RadioButton directly
 * and any other text through its parent view. The tests cover the game menu, refreshing after a
 * failed reload, the pick limits of option, zodiac and odds plays, and picking zodiac odds by
 * count.
 */
package com.talviren.ssczlib;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talviren.ssczlib.model.GameBean;
import com.talviren.ssczlib.module.game.activity.GameActivity;
import com.talviren.ssczlib.module.game.fragment.PlayFragment;
import com.talviren.ssczlib.module.game.fragment.PlayItemSelectListener;
import com.talviren.ssczlib.module.homepage.activity.CustomerServiceActivity;
import com.talviren.ssczlib.module.homepage.activity.LotteryHistoryActivity;
import com.talviren.ssczlib.module.usercenter.activity.BettingRecordActivity;
import com.talviren.ssczlib.session.UserSession;
import com.talviren.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import static com.talviren.ssczlib.SsczSession.newName;
import static com.talviren.ssczlib.SsczSession.signUp;
import static com.talviren.support.Ui.findText;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.tapRow;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SsczGameTest {

    @Before
    public void loggedIn() {
        startServer();
        UserSession.INSTANCE.logout();
        // A fresh account for each test means no earlier picks or bets carry over, and the title
        // shows 100.00.
        signUp(newName(), "secret1");
    }

    /** Opens a game from the home grid, as the user does. */
    private static GameActivity open(int row, String name) {
        SsczActivity home = Robolectric.buildActivity(SsczActivity.class).setup().get();
        RecyclerView games = home.findViewById(R.id.gameRecyclerView);
        // The grid must hold exactly the two games the tests use: row 0 is 重庆时时彩 and row 1 is
        // 香港六合彩.
        waitFor(() -> games.getAdapter().getItemCount() == 2);
        tapRow(games, row);
        Intent intent = nextStarted(home);
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the started Intent keeps whatever extras the grid put into it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // The title shows the game name with the balance to two decimals, so this wait also covers
        // loading the balance.
        waitForText(game, name + "(100.00)");
        return game;
    }

    private static void tap(android.app.Activity game, String text) {
        // waitForText polls until a view with the text exists, so tap also waits for late content.
        TextView view = waitForText(game, text);
        (view instanceof RadioButton ? view : (View) view.getParent()).performClick();
    }

    @Test
    public void gameShowsBalanceAndItsMenuOpensHistoryRecordsAndService() {
        GameActivity game = open(0, "重庆时时彩");
        waitForText(game, "两面");
        String[] screens = {LotteryHistoryActivity.class.getName(), BettingRecordActivity.class.getName(), CustomerServiceActivity.class.getName()};
        int[] items = {R.id.pop_item_result, R.id.pop_item_record, R.id.pop_item_service};
        for (int i = 0; i < items.length; i++) {
            // The menu is reopened for every item, and the newest popup is looked up each time.
            game.findViewById(R.id.btnMenu).performClick();
            PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(items[i]).performClick();
            Intent intent = nextStarted(game);
            assertEquals(screens[i], intent.getComponent().getClassName());
            if (i == 0) {
                LotteryHistoryActivity history = Robolectric.buildActivity(LotteryHistoryActivity.class, intent).setup().get();
                RecyclerView list = ((com.talviren.commonlib.weight.refreshview.CustomRefreshView) history.findViewById(R.id.crvRecords)).getRecyclerView();
                // The history screen lists 20 draws, and its first title begins with the game name
                // and "第".
                waitFor(() -> list.getAdapter().getItemCount() == 20);
                assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle)).getText().toString().startsWith("重庆时时彩 第"));
            }
            if (i == 1) {
                // The betting-record Intent carries the game's code, "cqssc" for this game, under
                // "game".
                assertEquals("cqssc", intent.getStringExtra("game"));
                BettingRecordActivity bets = Robolectric.buildActivity(BettingRecordActivity.class, intent).setup().get();
                waitForText(bets, "重庆时时彩 投注记录");
            }
        }
    }

    @Test
    public void refreshUnlocksAfterAFailedReload() {
        GameActivity game = open(0, "重庆时时彩");
        // While StandInServer.setFailing is on, the reload fails with a 500. The toast shows that
        // code and the title falls back to the balance with one decimal, "(100.0)".
        StandInServer.setFailing(true);
        game.findViewById(R.id.ivRefresh).performClick();
        waitFor(() -> "网络连接超时，\n请稍后重试(net:500)".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(game, "重庆时时彩(100.0)");
        StandInServer.setFailing(false);
        // A second refresh after the failure still runs, which shows the refresh button was
        // unlocked again.
        game.findViewById(R.id.ivRefresh).performClick();
        waitForText(game, "重庆时时彩(100.00)");
    }

    @Test
    public void optionPlaysNeedATypeAndKeepItsLimits() {
        GameActivity game = open(0, "重庆时时彩");
        // Picking a number before choosing a play type is refused with a toast.
        tap(game, "任选");
        tap(game, "3");
        assertEquals("请先选择玩法", ShadowToast.getTextOfLatestToast());
        // 任选二 allows up to five numbers, so the sixth pick, "5", is refused.
        tap(game, "任选二");
        for (String n : new String[]{"0", "1", "2", "3", "4"}) {
            tap(game, n);
        }
        tap(game, "5");
        assertEquals("最多选择5个号码", ShadowToast.getTextOfLatestToast());
        // Tapping 1 to 4 again deselects them, leaving only 0 picked.
        for (String n : new String[]{"1", "2", "3", "4"}) {
            tap(game, n);
        }
        // one number is below the type's minimum of two: leaving says so and drops the choice
        tap(game, "两面");
        assertEquals("至少选择2个号码", ShadowToast.getTextOfLatestToast());
        // The dropped choice means a number tapped after coming back again asks for a play type
        // first.
        tap(game, "任选");
        tap(game, "3");
        assertEquals("请先选择玩法", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zodiacPlaysShowTheOddsForTheCountPicked() {
        GameActivity game = open(1, "香港六合彩");
        // The hit button's label carries a second line for the odds, which holds a single space
        // while nothing is picked.
        waitFor(() -> game.findViewById(R.id.rbHX0) != null && "合肖中\n ".contentEquals(((RadioButton) game.findViewById(R.id.rbHX0)).getText()));
        RadioButton hit = game.findViewById(R.id.rbHX0);
        hit.performClick();
        for (String zodiac : new String[]{"鼠", "牛", "虎"}) {
            tap(game, zodiac);
        }
        // With three zodiacs picked, the second line shows 4.0, the odds for a count of three.
        assertEquals("合肖中\n4.0", hit.getText().toString());
        for (String zodiac : new String[]{"兔", "龙", "蛇"}) {
            tap(game, zodiac);
        }
        // The play allows six zodiacs at most, so the seventh, 马, is refused.
        tap(game, "马");
        assertEquals("最多选择6个号码", ShadowToast.getTextOfLatestToast());
        for (String zodiac : new String[]{"牛", "虎", "兔", "龙", "蛇"}) {
            tap(game, zodiac);
        }
        // With only one zodiac left, the odds line goes back to a blank.
        assertEquals("合肖中\n ", hit.getText().toString());
        // one zodiac is below the minimum of two: leaving says so and drops the choice
        tap(game, "特码");
        assertEquals("至少选择2个号码", ShadowToast.getTextOfLatestToast());
        tap(game, "合肖");
        tap(game, "鼠");
        assertEquals("请先选择玩法", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zodiacPlaysSkipATypeThatCarriesNoCount() {
        // The hand-built menu has a 中 item with no count and no odds, a 中 item for two zodiacs at
        // 6.0, and a 不中 item for two at 1.2. Picking two on the 中 button must show 6.0, skipping
        // the countless item and the 不中 one.
        GameBean.GameMenu menu = new GameBean.GameMenu("合肖", "", Collections.singletonList(new GameBean.GameGroup("合肖", Arrays.asList(
                new GameBean.Item("hx", "合肖", "", "中", Collections.emptyList()),
                new GameBean.Item("hx2", "2肖", "6.0", "中", Collections.singletonList(2)),
                new GameBean.Item("hxb2", "2肖", "1.2", "不中", Collections.singletonList(2))))),
                Arrays.asList(new GameBean.GameOption("鼠", "z0"), new GameBean.GameOption("牛", "z1")));
        // The listener is set before the fragment is added, so the first clicks already reach it;
        // the empty map passes no earlier picks.
        PlayFragment play = PlayFragment.Companion.newInstance(menu, new HashMap<>());
        play.setListener(new PlayItemSelectListener("合肖", menu, play));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, play).commitNow();
        RadioButton hit = host.findViewById(R.id.rbHX0);
        // Before any pick the odds line is blank.
        assertEquals("合肖中\n ", hit.getText().toString());
        hit.performClick();
        tap(host, "鼠");
        tap(host, "牛");
        assertEquals("合肖中\n6.0", hit.getText().toString());
    }

    @Test
    public void oddsItemsToggleAndStayWithinSevenPerGroup() {
        GameActivity game = open(0, "重庆时时彩");
        tap(game, "定位");
        String[] balls = {"0", "1", "2", "3", "4", "5", "6", "7"};
        for (String ball : balls) {
            // Eight balls are tapped in one group; the eighth, "7", is refused because a group
            // takes seven at most.
            tap(game, ball);
        }
        assertEquals("每组最多选择7个", ShadowToast.getTextOfLatestToast());
        // findText returns the TextView, while the selection background sits on its parent, so the
        // parent's drawable resource id is compared.
        View seventh = (View) findText(game.getWindow().getDecorView(), "6").getParent();
        View eighth = (View) findText(game.getWindow().getDecorView(), "7").getParent();
        assertEquals(R.drawable.s_bg_game_item_checked, shadowOf(seventh.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.s_bg_game_item, shadowOf(eighth.getBackground()).getCreatedFromResId());
        // Tapping a picked ball again unpicks it; the wait allows the background to change after
        // the click.
        seventh.performClick();
        waitFor(() -> R.drawable.s_bg_game_item == shadowOf(((View) findText(game.getWindow().getDecorView(), "6").getParent()).getBackground()).getCreatedFromResId());
    }
}
