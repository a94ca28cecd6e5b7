/*
 * Robolectric tests of the lottery betting screen, the lobby balance and the adapters that let
 * plays be picked. The first test goes from the lobby into a lottery, picks plays up to the 和值
 * limit and checks that the countdown ticks. The second checks that resuming the lobby shows a
 * balance changed on the server. The rest bind one adapter row on its own through bound and
 * pre-fill the shared selected map the adapters read. They then check which taps are refused with
 * a toast and no listener call, and which reach the listener.
 */
package com.talviren.ttzclib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talviren.commonlib.weight.recycler.base.ViewHolder;
import com.talviren.ttzclib.entity.gamek3.K3GameResponce.Menu.MenuItem.MenuItemPlay;
import com.talviren.ttzclib.module.account.AccountManager;
import com.talviren.ttzclib.module.gamek3.activity.GameK3Activity;
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity;
import com.talviren.ttzclib.module.gamek3.play.adapter.PkPlayAdapter;
import com.talviren.ttzclib.module.gamek3.play.adapter.PlayOddsAdapter;
import com.talviren.ttzclib.module.gamek3.play.adapter.limit.PlayLimitType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.talviren.support.Ui.findText;
import static com.talviren.support.Ui.nextStarted;
import static com.talviren.support.Ui.startServer;
import static com.talviren.support.Ui.tapRow;
import static com.talviren.support.Ui.waitFor;
import static com.talviren.support.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class K3GameTest {

    @Before
    public void loggedOut() {
        // Tests start logged out; only the balance test signs up.
        startServer();
        AccountManager.INSTANCE.logout();
    }

    /**
     * Every play built here has id 0 and odds 1.98, so the plays differ only by name.
     */
    private static MenuItemPlay play(String name) {
        return new MenuItemPlay(0, name, 1.98);
    }

    @Test
    public void lotteryFromTheLobbySelectsPlaysWithinItsLimitAndCountsDown() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForText(home, "江苏快三");
        tapRow(home.findViewById(R.id.recyclerViewGameK3), 0);
        GameK3Activity game = Robolectric.buildActivity(GameK3Activity.class, nextStarted(home)).setup().get();
        assertEquals("江苏快三", ((TextView) game.findViewById(R.id.tvGameTitle)).getText().toString());
        RecyclerView plays = game.findViewById(R.id.rvPlays);
        waitFor(() -> findText(plays, "和值") != null);
        // 和值 (header 0, five rows of sums 4-17), then 两面 (header 6, rows 大小 and 单双)
        assertEquals(9, plays.getAdapter().getItemCount());

        // 和值 takes at most 7 sums: rows 1-3 hold the sums 4-12
        for (int row = 1; row <= 3; row++) {
            // (row - 1) * 3 + cell runs from 0 to 6, so rows 1 and 2 get three clicks and row 3
            // gets one, seven sums in all.
            for (int cell = 0; cell < 3 && (row - 1) * 3 + cell < 7; cell++) {
                plays.findViewHolderForAdapterPosition(row).itemView.findViewById(new int[]{R.id.item_play_0, R.id.item_play_1, R.id.item_play_2}[cell]).performClick();
            }
        }
        waitForText(game, "已选 7 注");
        // An eighth sum is refused with the limit toast, and the count stays at 7.
        plays.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_play_1).performClick();
        assertEquals("最多选择7个号码", ShadowToast.getTextOfLatestToast());
        waitForText(game, "已选 7 注");
        // unselect a sum, then pick 大 from 两面, which has no limit
        plays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_play_0).performClick();
        // Unselecting one sum drops the total to 6 before the pick from 两面.
        waitForText(game, "已选 6 注");
        // Row 7 may be off screen with no view holder; scrolling and then waiting avoids a null
        // holder.
        plays.scrollToPosition(7);
        waitFor(() -> plays.findViewHolderForAdapterPosition(7) != null);
        android.view.View sides = plays.findViewHolderForAdapterPosition(7).itemView;
        assertEquals("大", ((TextView) sides.findViewById(R.id.item_name_0)).getText().toString());
        sides.findViewById(R.id.item_play_0).performClick();
        // The total is back at 7 even though 和值 still holds six, so the 和值 limit does not block
        // this pick.
        waitForText(game, "已选 7 注");

        TextView countdown = game.findViewById(R.id.tvCountdown);
        String before = countdown.getText().toString();
        assertTrue(before, before.startsWith("距下期开奖 "));
        // Two seconds of main-looper time must change the countdown text, so its ticks run as work
        // posted to the looper.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, countdown.getText().toString());
    }

    @Test
    public void countdownCompletionBringsTheServersBalanceToTheLobby() {
        // countdowns of earlier tests lost their ticks with their main looper
        com.talviren.ttzclib.module.gamek3.countdown.CountdownManager.INSTANCE.getRemainingTimes().clear();
        // A new account starts at 100, and the lobby shows it as 100.00.
        K3Session.signUp(K3Session.newName(), "secret1");
        org.robolectric.android.controller.ActivityController<HomeActivity> lobby = Robolectric.buildActivity(HomeActivity.class).setup();
        waitForText(lobby.get(), "100.00");
        // 30 go to the chess/card wallet on the server
        com.talviren.ttzclib.http.ApiClient.INSTANCE.createService(com.talviren.ttzclib.module.gamepk.api.QipaiService.class)
                .recharge("30").blockingFirst();
        // Pausing and resuming makes the lobby fetch the balance again: 100 - 30 = 70 must show on
        // screen and in AccountManager.
        lobby.pause().resume();
        waitForText(lobby.get(), "70.00");
        assertEquals(70.0, AccountManager.INSTANCE.getBalance(), 0.001);
    }

    /** Binds a row of plays into a real row view; returns the view holder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ViewHolder bound(com.talviren.ttzclib.module.gamek3.play.adapter.delegate.PlayItemDelegate delegate, List<MenuItemPlay> items) {
        // The plain activity only supplies a context for inflating the delegate's layout.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ViewHolder holder = new ViewHolder(LayoutInflater.from(activity).inflate(delegate.getLayoutId(), null));
        // Binds at position 0; tests then click cells in this row, which is attached to no list.
        delegate.bind(holder, items, 0);
        return holder;
    }

    @Test
    public void twoSidedPlaysAllowSevenPerGroupAndSevenOfOneNameOverall() {
        // The adapters read earlier picks from this map, keyed by group name; the tests fill it to
        // act as previous selections.
        HashMap<String, ArrayList<MenuItemPlay>> selected = new HashMap<>();
        PkPlayAdapter group = new PkPlayAdapter("冠军", selected);
        List<MenuItemPlay> added = new ArrayList<>();
        // Records each play the adapter lets through; a refused tap leaves it empty.
        group.setListener((item, check) -> added.add(item));

        ArrayList<MenuItemPlay> full = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            full.add(play("号" + i));
        }
        // Group 冠军 already holds seven plays, so any further pick in it gets the per-group toast.
        selected.put("冠军", full);
        bound(group, Arrays.asList(play("大"), play("小"))).getView(R.id.item_play_0).performClick();
        assertEquals("每组最多选择7个", ShadowToast.getTextOfLatestToast());
        assertTrue(added.isEmpty());

        selected.clear();
        // Seven other groups each hold 大. Another 大 is refused by the same-name limit, while 小,
        // held by no group, goes through.
        for (int i = 0; i < 7; i++) {
            selected.put("名次" + i, new ArrayList<>(Arrays.asList(play("大"))));
        }
        bound(group, Arrays.asList(play("大"), play("小"))).getView(R.id.item_play_0).performClick();
        assertEquals("同一名次最多选择7个", ShadowToast.getTextOfLatestToast());
        assertTrue(added.isEmpty());
        bound(group, Arrays.asList(play("大"), play("小"))).getView(R.id.item_play_1).performClick();
        assertEquals("小", added.get(0).getName());
    }

    @Test
    public void numberPlaysFollowTheirLimitType() {
        HashMap<String, ArrayList<MenuItemPlay>> selected = new HashMap<>();
        ArrayList<MenuItemPlay> fourteen = new ArrayList<>();
        // Fourteen numbers are already picked in group 号码.
        for (int i = 0; i < 14; i++) {
            fourteen.add(play(String.valueOf(i)));
        }
        selected.put("号码", fourteen);
        List<MenuItemPlay> numbers = Arrays.asList(play("20"), play("21"), play("22"));

        PlayOddsAdapter chongqing = new PlayOddsAdapter("号码", selected, PlayLimitType.CQ_NC);
        // Under CQ_NC a fifteenth number is refused with the fourteen-number toast.
        bound(chongqing, numbers).getView(R.id.item_play_2).performClick();
        assertEquals("最多选择14个号码", ShadowToast.getTextOfLatestToast());

        List<MenuItemPlay> picked = new ArrayList<>();
        PlayOddsAdapter open = new PlayOddsAdapter("号码", selected, PlayLimitType.NONE);
        open.setListener((item, check) -> picked.add(item));
        // With NONE the same tap reaches the listener.
        bound(open, numbers).getView(R.id.item_play_2).performClick();
        assertEquals("22", picked.get(0).getName());
        assertFalse(open.accepts(Arrays.asList(play("大"), play("小")), 0));
        // a group of one number play makes a row of one, which this two-cell row cannot show
        assertFalse(open.accepts(Arrays.asList(play("3")), 0));
    }
}
