package com.talviren.ttzc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talviren.standin.StandInServer;
import com.talviren.ttzc.activity.MainActivity;
import com.talviren.ttzc.activity.MyWebActivity;
import com.talviren.ttzc.activity.NewsDetailActivity;
import com.talviren.ttzc.activity.PicDeActivity;
import com.talviren.ttzc.activity.TeamDeActivity;
import com.talviren.ttzc.fragment.EastFragment;
import com.talviren.ttzc.fragment.EastRankFragment;
import com.talviren.ttzc.fragment.MoreFragment;
import com.talviren.ttzc.fragment.NewsFragment;
import com.talviren.ttzc.fragment.ToutiaoFragment;
import com.talviren.ttzc.fragment.ZhanbaoFragment;
import com.talviren.ttzc.fragment.ZixunFragment;
import com.talviren.ttzc.fragment.PaiminFragment;
import com.talviren.ttzc.fragment.PicNewsFragment;
import com.talviren.ttzc.fragment.PlayerFragment;
import com.talviren.ttzc.fragment.PlayerRankFragment;
import com.talviren.ttzc.fragment.StealFragment;
import com.talviren.ttzc.fragment.TeamFragment;
import com.talviren.ttzc.fragment.ScoreTeamFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
public class SportsAppTest {
    /**
     * Rebuilt before every test; every fragment lookup starts from its support fragment manager.
     */
    private MainActivity main;

    @Before
    public void launch() {
        // startServer also clears the failing mode, so a test that set it cannot affect the next
        // one.
        startServer();
        // setup() runs create, start and resume, so the tab fragments exist, but their data
        // arrives later.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Switches tabs the way a user does, by clicking the tab's radio button.
     */
    private void openTab(int radioId) {
        main.findViewById(radioId).performClick();
    }

    /** The view with this id in the page (or tab) fragment of this class. */
    private <T extends View> T in(Class<? extends Fragment> page, int id) {
        // Starts the search at the activity's top-level fragments.
        return in(main.getSupportFragmentManager().getFragments(), page, id);
    }

    /**
     * Depth-first: the first fragment of the page class that already has a view decides the
     * result, even if findViewById returns null there. A matching fragment without a view is
     * passed over, but its child fragments are still searched. Returns null when nothing matches,
     * so callers that dereference the result inside waitFor get a caught exception and are treated
     * as "not yet". T is unchecked, so a wrong view type fails only at the caller's cast.
     */
    private static <T extends View> T in(List<Fragment> fragments, Class<? extends Fragment> page, int id) {
        for (Fragment fragment : fragments) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(id);
            }
            T inPages = in(fragment.getChildFragmentManager().getFragments(), page, id);
            if (inPages != null) {
                return inPages;
            }
        }
        return null;
    }

    private RecyclerView waitForRows(Class<? extends Fragment> page, int listId, int rows) {
        // A minimum, not an exact count: asking for 10 also passes when a footer row makes 11.
        // While the page or its adapter is missing, the exception counts as "not yet".
        waitFor(() -> ((RecyclerView) in(page, listId)).getAdapter().getItemCount() >= rows);
        // Looked up again because the lambda keeps no result.
        return in(page, listId);
    }

    @Test
    public void headlineOpensItsArticle() {
        RecyclerView list = waitForRows(ToutiaoFragment.class, R.id.rcl_toutiao, 10);
        // Rows can exist before they are bound, so the test waits for the first item's text before
        // tapping.
        waitForText(main, "头条：猛龙赢下焦点战 1");
        tapRow(list, 0);
        // nextStarted idles the looper first, so any start posted by the click handler has already
        // run.
        Intent intent = nextStarted(main);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        waitForText(detail, "头条：猛龙赢下焦点战 1");
        TextView content = detail.findViewById(R.id.tv_news_content);
        // The body begins with that headline's first paragraph, which shows the detail loaded the
        // tapped article and not some other one.
        assertTrue(content.getText().toString().startsWith("第1段：头条：猛龙赢下焦点战 1"));
    }

    @Test
    public void newsListLoadsMorePagesUntilTheEnd() {
        waitForText(main, "资讯").performClick();
        RecyclerView list = waitForRows(ZixunFragment.class, R.id.rcl_zixun, 10);
        // 12 articles: the second page brings the last two, then the list says it has no more
        waitFor(() -> {
            // Scrolling to the last row on every pass keeps the load-more request firing until the
            // footer shows its end text.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(list, "没有更多数据") != null;
        });
        // 13 = 12 articles + 1 footer row.
        assertEquals(13, list.getAdapter().getItemCount());
        // Position 11 is the twelfth article, the last one on the second page. Its URL ends with
        // that article's id.
        tapRow(list, 11);
        assertTrue(nextStarted(main).getStringExtra("url").endsWith("articleId=201702020012"));
    }

    @Test
    public void gameReportsOfOnePageEndAtOnce() {
        waitForText(main, "战报").performClick();
        // Game reports use the same list id as the news page.
        RecyclerView list = waitForRows(ZhanbaoFragment.class, R.id.rcl_zixun, 10);
        // Position 10 is the footer after the ten rows. The first load-more returns nothing, so
        // the list ends at once.
        list.scrollToPosition(10);
        waitFor(() -> findText(list, "没有更多数据") != null);
        // 11 = 10 reports + 1 footer row.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void galleryOpensItsPictures() {
        waitForText(main, "图集").performClick();
        RecyclerView list = waitForRows(PicNewsFragment.class, R.id.rcl_zixun, 6);
        waitForText(main, "图集：猛龙训练日 1");
        tapRow(list, 0);
        Intent intent = nextStarted(main);
        assertEquals(PicDeActivity.class.getName(), intent.getComponent().getClassName());

        PicDeActivity gallery = Robolectric.buildActivity(PicDeActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.vp_picde);
        // The pager gets its adapter only after the gallery's pictures arrive.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        waitForText(gallery, "第1张：图集：猛龙训练日 1");
        // Index 2 is the third of the three pictures, so its caption reads as picture 3.
        pager.setCurrentItem(2);
        waitForText(gallery, "第3张：图集：猛龙训练日 1");
    }

    @Test
    public void failedLoadShowsEmptyViewAndItsTapRetries() {
        // Set before the tab opens, so the page's first load fails.
        StandInServer.setFailing(true);
        waitForText(main, "资讯").performClick();
        View empty = in(ZixunFragment.class, R.id.ll_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The server recovers before the tap, so the retry triggered by tapping the empty view
        // succeeds.
        StandInServer.setFailing(false);
        empty.performClick();
        waitForRows(ZixunFragment.class, R.id.rcl_zixun, 10);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void pullToRefreshStopsWhenTheHeadlinesCannotLoad() throws ReflectiveOperationException {
        // The first load has to succeed before failing is turned on, so the empty view can only
        // come from the refresh.
        waitForRows(ToutiaoFragment.class, R.id.rcl_toutiao, 10);
        StandInServer.setFailing(true);
        // a pull: the spinner shows and the layout tells its listener (the spinner's animation
        // does not run here, so the listener is told directly)
        SwipeRefreshLayout refresh = in(ToutiaoFragment.class, R.id.refresh_toutiao);
        refresh.setRefreshing(true);
        // mListener is a private field of the support SwipeRefreshLayout, read by reflection.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        View empty = in(ToutiaoFragment.class, R.id.ll_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // A failed refresh must also stop the spinner, not only show the empty view.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void tabsShowTheirPagesAgainWhenTheirViewIsRebuilt() {
        // Parallel arrays: index i pairs a radio button, the tab fragment it shows and a text that
        // the tab's first page shows.
        int[] radios = {R.id.rb_news, R.id.rb_team, R.id.rb_paimin, R.id.rb_player};
        Class<?>[] tabs = {NewsFragment.class, TeamFragment.class, PaiminFragment.class, PlayerFragment.class};
        String[] texts = {"头条：猛龙赢下焦点战 1", "凯尔特人", "勇士", "斯蒂芬·库里"};
        FragmentManager manager = main.getSupportFragmentManager();
        for (int i = 0; i < tabs.length; i++) {
            openTab(radios[i]);
            waitForText(main, texts[i]);
            Class<?> type = tabs[i];
            // get() throws if the tab was never added to the activity's manager.
            Fragment tab = manager.getFragments().stream().filter(type::isInstance).findFirst().get();
            // Detaching destroys the tab's view and attaching rebuilds it. commitNow applies both
            // at once, so the text check that follows sees the rebuilt view with its pages.
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            waitForText(main, texts[i]);
        }
    }

    @Test
    public void standingsShowEachConferenceAndOpenTeamPage() {
        openTab(R.id.rb_team);
        // Team names and their stats are in two separate lists, a left one and a right one.
        waitForRows(EastFragment.class, R.id.rcl_eastleft, 4);
        waitForText(main, "凯尔特人");
        // 53 is a value from the East records, and it shows in the right-hand stats list.
        waitFor(() -> findText(in(EastFragment.class, R.id.rcl_east_right), "53") != null);

        // Scrolling the header row moves the body's scroller by the same 120 px, which keeps the
        // column headings over their columns.
        in(EastFragment.class, R.id.hscroll_item_title).scrollTo(120, 0);
        assertEquals(120, in(EastFragment.class, R.id.mscroll_east).getScrollX());

        waitForText(main, "西部联盟").performClick();
        waitForRows(EastRankFragment.class, R.id.rcl_eastleft, 4);
        waitForText(main, "勇士");
        // the West table pairs West teams with West records: the Warriors' 67 wins
        waitFor(() -> findText(in(EastRankFragment.class, R.id.rcl_east_right), "67") != null);
        // The East value must be absent, so the West table does not reuse the East stats.
        assertNull(findText(in(EastRankFragment.class, R.id.rcl_east_right), "53"));

        // The first West row opens a web page for that team.
        tapRow(in(EastRankFragment.class, R.id.rcl_eastleft), 0);
        Intent intent = nextStarted(main);
        assertEquals("http://sportsnba.qq.com/web/team?teamId=9", intent.getStringExtra("url"));
        // The web activity must load the URL from the intent unchanged.
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
        assertEquals("http://sportsnba.qq.com/web/team?teamId=9",
                shadowOf((WebView) web.findViewById(R.id.wb_my)).getLastLoadedUrl());
    }

    @Test
    public void teamPointsRowOpensTeamDetail() {
        openTab(R.id.rb_paimin);
        RecyclerView list = waitForRows(ScoreTeamFragment.class, R.id.rcl_score, 8);
        waitForText(main, "勇士");
        tapRow(list, 0);
        Intent intent = nextStarted(main);
        assertEquals(TeamDeActivity.class.getName(), intent.getComponent().getClassName());

        TeamDeActivity detail = Robolectric.buildActivity(TeamDeActivity.class, intent).setup().get();
        waitForText(detail, "金州勇士");
        waitForText(detail, "67胜.15负");
        waitForText(detail, "教练史蒂夫·科尔");
    }

    @Test
    public void teamRankingPagesEachLoadTheirStat() {
        openTab(R.id.rb_paimin);
        waitForRows(ScoreTeamFragment.class, R.id.rcl_score, 8);
        // Picking another stat tab loads that stat's own ranking.
        waitForText(main, "失分").performClick();
        // points allowed rank lowest first: the Warriors allow 101.3
        waitForText(main, "101.3");
    }

    @Test
    public void playerRowOpensPlayerPage() {
        openTab(R.id.rb_player);
        waitForRows(PlayerRankFragment.class, R.id.rcl_score, 6);
        waitForText(main, "抢断").performClick();
        // Only the URL prefix is checked, because the player id depends on which player ranks
        // first.
        tapRow(waitForRows(StealFragment.class, R.id.rcl_qiangduan, 6), 0);
        String url = nextStarted(main).getStringExtra("url");
        assertTrue(url, url.startsWith("http://sportsnba.qq.com/web/player?playerId="));
    }

    @Test
    public void morePageLoadsImportantDates() {
        openTab(R.id.rb_more);
        // The More page's view exists only after its tab has been opened.
        waitFor(() -> in(MoreFragment.class, R.id.wb_more) != null);
        assertEquals("http://m.china.nba.com/importantdatetoapp/wap.htm",
                shadowOf((WebView) in(MoreFragment.class, R.id.wb_more)).getLastLoadedUrl());
    }
}
