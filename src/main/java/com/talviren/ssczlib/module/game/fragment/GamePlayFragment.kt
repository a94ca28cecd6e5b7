/*
 * Loads a game's play menus, first through LotteryRepository and then from the server, and builds
 * one radio button per menu. A picked menu either lists its odds groups inline in llOdds or, for
 * menus with options, shows a child page that is tagged by menu index and hidden rather than
 * removed when left. playItem6HMap is handed to every play page, and playItemMaps gathers picked
 * odds items per menu and group; both outlive menu switches.
 */
package com.talviren.ssczlib.module.game.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.module.game.callback.RefreshCallback
import com.talviren.ssczlib.module.game.listener.ItemSelectListener
import com.talviren.ssczlib.module.game.picker.OddsItemAdapter
import com.talviren.ssczlib.module.game.util.LotteryRepository
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber
import com.trello.rxlifecycle2.android.FragmentEvent

/**
 * 游戏的玩法：顶部按菜单切换。有号码的菜单由 PlayFragment(两种分类的合肖类)或 PlayOptionFragment
 * 选号，其余菜单按分组列出赔率项(OddsItemAdapter)。切换菜单时提示选号不足，隐藏的页面去掉不足的选择
 */
class GamePlayFragment : BaseFragment() {

    /**
     * Read on every access, and throws if the arguments or game are missing, so create this
     * fragment through newInstance.
     */
    private val game get() = arguments!!.getString("game")!!
    private val category get() = arguments!!.getString("category") ?: ""
    private var menus: List<GameBean.GameMenu> = emptyList()
    /**
     * Selected menu index, also the tag of its page; kept across rebinds and clamped to the new
     * list.
     */
    private var menuIndex = 0
    private val playItem6HMap = HashMap<String, ArrayList<GameBean.GameOption>>()
    /**
     * Picked odds items keyed menu@group; a key is dropped once its list empties, so only groups
     * with picks appear.
     */
    private val playItemMaps = HashMap<String, ArrayList<GameBean.Item>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.s_fragment_game_play, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds any stored menus at once; reload then rebinds only when the server's list differs.
        LotteryRepository.loadMenus(view.context, game)?.let { bindMenus(it.menus) }
        reload()
    }

    /**
     * 从服务器重新加载玩法；结束后告诉 callback 是否成功
     */
    fun reload(callback: RefreshCallback? = null) {
        ApiClient.create(ApiService::class.java).menus(game)
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : ResultSubscriber<GameBean>() {
                    // Set per request; stays false unless onData runs, so callback hears false
                    // when no data came.
                    private var success = false

                    override fun onData(data: GameBean) {
                        success = true
                        bindMenus(data.menus)
                    }

                    override fun hideLoading() {
                        callback?.onRefreshed(success)
                    }
                })
    }

    private fun bindMenus(list: List<GameBean.GameMenu>) {
        // The same plays again (cached, then from the server) keep the current page and choices.
        if (list == menus) return
        menus = list
        val rgMenus = requireView().findViewById<RadioGroup>(R.id.rgMenus)
        // Detached first so that clearing buttons and the check() below don't call showMenu on the
        // old list.
        rgMenus.setOnCheckedChangeListener(null)
        rgMenus.removeAllViews()
        list.forEachIndexed { i, menu ->
            rgMenus.addView(RadioButton(context).apply {
                // Ids are 1000 plus the index, so subtracting 1000 maps the checked id back; the
                // third menu gets 1002.
                id = 1000 + i
                text = menu.name
            })
        }
        // Pages of the old list are dropped, each committed now so that showMenu's tag lookups
        // find nothing stale.
        childFragmentManager.fragments.forEach { childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
        if (list.isEmpty()) return
        // Keeps the old selection when still valid; index 4 on a three-menu list becomes 2.
        menuIndex = menuIndex.coerceAtMost(list.size - 1)
        rgMenus.check(1000 + menuIndex)
        showMenu(menuIndex)
        rgMenus.setOnCheckedChangeListener { _, checkedId -> showMenu(checkedId - 1000) }
    }

    private fun showMenu(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.findFragmentByTag(menuIndex.toString())?.let {
            // The page being left runs its check only on a real switch, not when the same index is
            // shown again.
            if (index != menuIndex) {
                when (it) {
                    is PlayFragment -> it.hasEnoughNumbers()
                    is PlayOptionFragment -> it.validateOptions()
                }
            }
            transaction.hide(it)
        }
        menuIndex = index
        val menu = menus[index]
        val llOdds = requireView().findViewById<LinearLayout>(R.id.llOdds)
        llOdds.removeAllViews()
        if (menu.options.isEmpty()) {
            transaction.commitNowAllowingStateLoss()
            menu.groups.forEach { addOddsGroup(llOdds, menu, it) }
            return
        }
        // Reuses the page tagged with this index as text, e.g. "2", or creates and adds it once.
        val fragment = childFragmentManager.findFragmentByTag(index.toString()) ?: createPlayFragment(menu).also {
            transaction.add(R.id.playContent, it, index.toString())
        }
        transaction.show(fragment).commitNowAllowingStateLoss()
    }

    private fun createPlayFragment(menu: GameBean.GameMenu): Fragment {
        // Needs at least one group. Distinct keys in its items, e.g. a, a, b giving 2, select
        // PlayFragment with a listener; fewer than two select PlayOptionFragment.
        val keys = menu.groups[0].items.map { it.key }.distinct()
        if (keys.size < 2) return PlayOptionFragment.newInstance(menu, playItem6HMap)
        return PlayFragment.newInstance(menu, playItem6HMap).apply {
            listener = PlayItemSelectListener(menu.groups[0].title, menu, this)
        }
    }

    private fun addOddsGroup(container: LinearLayout, menu: GameBean.GameMenu, group: GameBean.GameGroup) {
        container.addView(TextView(context).apply { text = group.title })
        // E.g. menu X and group Y give X@Y; the adapter and the listener use it to find this
        // group's picks.
        val titleKey = menu.name + "@" + group.title
        val adapter = OddsItemAdapter(context!!, group.items, category, menu.view, titleKey, playItemMaps)
        adapter.setListener(object : ItemSelectListener {
            override fun onItemSelected(titleKey: String, item: GameBean.Item, selected: Boolean) {
                val items = playItemMaps.getOrPut(titleKey) { ArrayList() }
                // Deselecting removes every stored item with the same code and title, duplicates
                // included.
                if (selected) items.add(item) else items.removeAll { it.code == item.code && it.title == item.title }
                if (items.isEmpty()) playItemMaps.remove(titleKey)
            }
        })
        container.addView(RecyclerView(context!!).apply {
            layoutManager = GridLayoutManager(context, 4)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            isNestedScrollingEnabled = false
            this.adapter = adapter
        })
    }

    companion object {
        fun newInstance(name: String, game: String, category: String) = GamePlayFragment().apply {
            arguments = Bundle().apply {
                putString("name", name)
                putString("game", game)
                putString("category", category)
            }
        }
    }
}
