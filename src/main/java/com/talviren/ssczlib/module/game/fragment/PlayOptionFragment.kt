/*
 * Shows a game menu's first group as a three-column grid of types and its options as a
 * three-column grid of numbers, with both grids built on the shared playItem6HMap of selections.
 * newInstance packs the menu and the map into the fragment arguments, and onViewCreated unpacks
 * them. It then builds MultiSelectAdapter and TypeAdapter around that map and gives each a
 * listener that holds this fragment. validateOptions and onHiddenChanged read a minimum selection
 * count from each matching map key. The first reports a shortfall with a toast, and the second
 * drops a short entry and redraws both grids.
 */
package com.talviren.ssczlib.module.game.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameBean.GameMenu
import com.talviren.ssczlib.model.GameBean.GameOption
import com.talviren.ssczlib.module.game.listener.NumberSelectListener
import com.talviren.ssczlib.module.game.picker.MultiSelectAdapter
import com.talviren.ssczlib.module.game.picker.TypeAdapter
import java.util.ArrayList
import java.util.HashMap

class PlayOptionFragment : BaseFragment() {

    lateinit var numAdapter: MultiSelectAdapter
    lateinit var typeAdapter: TypeAdapter
    private var menu: GameMenu? = null
    /**
     * Selections keyed by strings whose text includes the first group's title; this one reference
     * is passed to both adapters and is also read by the checks below.
     */
    lateinit var playItem6HMap: HashMap<String, ArrayList<GameOption>>
    var listener: NumberSelectListener? = null

    companion object {
        /**
         * The argument keys "menu" and "playItem6HMap" must match the ones read back in
         * onViewCreated.
         */
        fun newInstance(
            menu: GameMenu,
            playItem6HMap: HashMap<String, ArrayList<GameOption>>
        ): PlayOptionFragment {
            val fragment = PlayOptionFragment()
            val bundle = Bundle()
            bundle.putSerializable("menu", menu)
            bundle.putSerializable("playItem6HMap", playItem6HMap)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.s_fragment_game_item_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // Without arguments, menu stays null and playItem6HMap stays uninitialized, so the
            // method returns below before any adapter is built.
            menu = bundle.getSerializable("menu") as GameMenu?
            playItem6HMap = bundle.getSerializable("playItem6HMap") as HashMap<String, ArrayList<GameOption>>
        }
        if (menu == null) {
            return
        }

        // Returns early if the fragment is no longer attached to a context.
        val ctx = context ?: return

        // Nested scrolling is turned off on both grids, and each grid gets three columns.
        requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.numRecyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).layoutManager = GridLayoutManager(ctx, 3)
        requireView().findViewById<RecyclerView>(R.id.numRecyclerView).layoutManager = GridLayoutManager(ctx, 3)

        val options = menu!!.options
        // This title is the substring that validateOptions and onHiddenChanged look for in the map
        // keys.
        val key = menu!!.groups[0].title

        // Change animations are disabled so that notifyDataSetChanged redraws the selection state
        // without the default cross-fade.
        numAdapter = MultiSelectAdapter(ctx, options, playItem6HMap, key)
        (requireView().findViewById<RecyclerView>(R.id.numRecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.numRecyclerView).adapter = numAdapter
        // NumSelectListener and TypeSelectListener each receive the menu and this fragment.
        numAdapter.setListener(NumSelectListener(menu!!, this))

        if (menu!!.groups.isNotEmpty()) {
            val group = menu!!.groups[0]
            typeAdapter = TypeAdapter(ctx, group, playItem6HMap)
            (requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
            requireView().findViewById<RecyclerView>(R.id.typeRecyclerView).adapter = typeAdapter
            typeAdapter.setListener(TypeSelectListener(menu!!, this))
        }
    }

    /**
     * Only keys that contain the first group's title and have at least nine '@' fields are
     * checked, and toInt throws if the value is not numeric. Example: for key
     * "a@b@c@d@e@f@g@h@3,5", the minimum is 3, so two stored options show the toast and return
     * false.
     */
    fun validateOptions(): Boolean {
        for (key in playItem6HMap.keys) {
            if (key.contains(menu!!.groups[0].title)) {
                // the ninth '@'-separated field starts with the minimum number of selections
                val split = key.split("@")
                if (split.size > 8) {
                    val min = split[8].split(",")[0].toInt()
                    if (playItem6HMap[key]!!.size < min) {
                        ToastUtils.showShort(getString(R.string.s_game_choice_least, min.toString()))
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onViewCreated has assigned both
     * lateinit adapters.
     */
    fun refreshAdapters() {
        typeAdapter.notifyDataSetChanged()
        numAdapter.notifyDataSetChanged()
    }

    /**
     * On hiding, the check uses the same minimum rule as validateOptions, but it removes the first
     * short entry instead of showing a toast. The break after the removal ends the loop, so the
     * key set is never iterated again after it has changed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            for (key in playItem6HMap.keys) {
                if (key.contains(menu!!.groups[0].title)) {
                    val split = key.split("@")
                    if (split.size > 8) {
                        val min = split[8].split(",")[0].toInt()
                        if (playItem6HMap[key]!!.size < min) {
                            playItem6HMap.remove(key)
                            refreshAdapters()
                            break
                        }
                    }
                }
            }
        }
    }
}
