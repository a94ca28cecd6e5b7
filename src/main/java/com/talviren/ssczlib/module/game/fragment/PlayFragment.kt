/*
 * Lets the user pick numbers in a three-column grid and choose between two bet types on radio
 * buttons, with the odds shown on each button. onViewCreated reads the menu and the selection map
 * from the arguments and hands both to the grid adapter. It then groups the first menu group's
 * items by their distinct keys and takes the smallest and largest nums[0] for each of the first
 * two keys. refreshAll syncs the radio checks, the grid and the button labels with the map's
 * current selection count. firstSelected decides which key's group sets the odds, the minimum
 * count and the number lookup.
 */
package com.talviren.ssczlib.module.game.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.toast.log as printLog
import com.talviren.commonlib.utils.ToastUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.module.game.listener.NumberSelectListener
import com.talviren.ssczlib.module.game.picker.MultiSelectAdapter

/**
 * Apart from the companion, the public members index keys[0] and keys[1] with !!, so they need
 * onViewCreated to have found at least two distinct keys.
 */
class PlayFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.s_fragment_game_item_three, container, false)
    }


    /**
     * Assigned only in onViewCreated when both menu and context are non-null; refreshAll and the
     * radio listener use it.
     */
    lateinit var numAdapter: MultiSelectAdapter
    /**
     * Called with maxItem0 or maxItem1 each time the radio check changes through
     * bindRadioListener.
     */
    var listener: NumberSelectListener? = null
    private var menu: GameBean.GameMenu? = null
    private var maxNumber0 = 0
    private var maxNumber1 = 0
    /**
     * Starts false, so the keys[1] group's odds and minimum apply until rbHX0 is checked.
     */
    private var firstSelected: Boolean = false
    private var selectedItem: GameBean.Item? = null
    /**
     * Selection map keyed by "@"-separated strings; an entry counts for this screen when its key
     * contains the first group's title, and its list size is the selection count.
     */
    lateinit var playItem6HMap: HashMap<String, ArrayList<GameBean.GameOption>>

    companion object {
        // The argument keys "menu" and "playItem6HMap" must match the ones read back in
        // onViewCreated.
        fun newInstance(menu: GameBean.GameMenu, playItem6HMap: HashMap<String, ArrayList<GameBean.GameOption>>): PlayFragment {
            return PlayFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("menu", menu)
                    putSerializable("playItem6HMap", playItem6HMap)
                }
            }
        }
    }

    /**
     * Item of the keys[0] group with the largest nums[0]; because the groups are built by key, its
     * key always equals keys[0].
     */
    var maxItem0: GameBean.Item? = null
        private set
    var maxItem1: GameBean.Item? = null
        private set
    private val keys = ArrayList<String>()
    private val itemsByKey = HashMap<String, List<GameBean.Item>>()
    /**
     * 1000 is a start value so the first non-empty nums lowers it. If no item in the group has a
     * non-empty nums, it stays 1000 and hasEnoughNumbers then always fails for that group.
     */
    private var minNumber0 = 1000
    /**
     * Same rule as minNumber0, applied to the keys[1] group.
     */
    private var minNumber1 = 1000

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            menu = it.getSerializable("menu") as GameBean.GameMenu?
            playItem6HMap = it.getSerializable("playItem6HMap") as HashMap<String, ArrayList<GameBean.GameOption>>
        }

        // When menu or context is null, no setup happens and numAdapter stays uninitialized.
        menu?.let { menu ->
            context?.let { context ->
                requireView().findViewById<RecyclerView>(R.id.numRecyclerView).apply {
                    isNestedScrollingEnabled = false
                    layoutManager = GridLayoutManager(context, 3)
                    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

                }.also {
                    // Only the first group is used. Its title is the prefix that
                    // playItem6HMap keys are matched on.
                    val group = menu.groups[0]
                    val prefix = group.title

                    // The grid shows menu.options, not the group items that hold the odds.
                    val items = menu.options

                    numAdapter = MultiSelectAdapter(context, items, playItem6HMap, prefix)
                    requireView().findViewById<RecyclerView>(R.id.numRecyclerView).adapter = numAdapter

                    numAdapter.setListener(PlayItemSelectListener(prefix, menu, this))


                    val groupItems = menu.groups[0].items

                    // This keeps each key once, in first-seen order. Only keys[0] and keys[1] are
                    // used later.
                    for (item in groupItems) {
                        if (!keys.contains(item.key)) {
                            keys.add(item.key)
                        }
                    }
                    // With fewer than two distinct keys the labels, itemsByKey, the min and max
                    // values and refreshAll are all skipped.
                    if (keys.size > 1) {
                        (requireView().findViewById<RadioButton>(R.id.rbHX0)).text = this.menu!!.groups[0].title+keys[0] + "\n " // 初始化按钮文本


                        (requireView().findViewById<RadioButton>(R.id.rbHX1)).text = this.menu!!.groups[0].title+ keys[1] + "\n " // 初始化按钮文本

                        // 按key对Item分组
                        for (key in keys) {
                            // filter keeps the items in their menu order within each key.
                            itemsByKey[key] = this.menu!!.groups[0].items.filter { it.key == key }
                        }
                        // Seeded with the first item so maxItem0 is non-null even when every item
                        // in the group has empty nums.
                        maxItem0 = itemsByKey[keys[0]]!![0]
                        itemsByKey[keys[0]]!!.forEach {
                            if (it.nums.isNotEmpty()){
                                // Example: nums[0] values of empty, 2, 7 and 5. The empty seed is
                                // replaced by 2, then by 7, and 5 does not replace it, so maxItem0
                                // is the item with 7, minNumber0 is 2 and maxNumber0 is 7.
                                if (maxItem0!!.nums.isEmpty() || it.nums[0] > maxItem0!!.nums[0]) {
                                    maxItem0 = it
                                }
                                if (it.nums[0] > maxNumber0) {
                                    maxNumber0 = it.nums[0]
                                }
                                if (it.nums[0] < minNumber0) {
                                    minNumber0 = it.nums[0]
                                }
                            }
                        }

                        // Same scan as above for the keys[1] group.
                        maxItem1 = itemsByKey[keys[1]]!![0]
                        itemsByKey[keys[1]]!!.forEach {
                            if (it.nums.isNotEmpty()) {
                                if (maxItem1!!.nums.isEmpty() || it.nums[0] > maxItem1!!.nums[0]) {
                                    maxItem1 = it
                                }
                                if (it.nums[0] > maxNumber1) {
                                    maxNumber1 = it.nums[0]
                                }
                                if (it.nums[0] < minNumber1) {
                                    minNumber1 = it.nums[0]
                                }
                            }
                        }
                        // Runs only after itemsByKey is filled, because updateButtonText reads it.
                        refreshAll()


                    }


                }

            }
        }
    }

    fun findItemByNumber(number: Int): GameBean.Item? {
        // firstSelected picks the keys[0] group, otherwise keys[1]. This returns null when no
        // item's nums[0] equals number.
        return if (firstSelected) {
            itemsByKey[keys[0]]!!.firstOrNull { it.nums.firstOrNull() == number }
        } else {
            itemsByKey[keys[1]]!!.firstOrNull { it.nums.firstOrNull() == number }
        }
    }


    private fun refreshRadioType() {
        printLog("=========refreshRadioType==============")

        // The listener is detached so that checking buttons in code below does not trigger
        // onItemSelected or clear the adapter selection; bindRadioListener reattaches it at the
        // end.
        requireView().findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener(null)


        (requireView().findViewById<RadioGroup>(R.id.rgType).getChildAt(2) as RadioButton).isEnabled = true


        // An empty map puts the group on the neutral third button.
        if (playItem6HMap.isEmpty()) {
            // 清除RadioButton的选中状态
            resetRadioChecks()
        } else {

            for (key in playItem6HMap.keys) {
                // This is a substring match on the title. The loop does not break, so a later
                // matching entry can override an earlier check, and if no entry matches, the
                // checks stay as they were.
                if (key.contains(this@PlayFragment.menu!!.groups[0].title)) {
                    val strings = key.split("@")
                    // Keys are "@"-separated. Field 3 is compared with key of maxItem0/maxItem1,
                    // and a key needs more than five fields.
                    if (strings.size > 5) {
                        // Example: "a@b@c@X@d@e" splits into six fields with strings[3] = "X".
                        // Since maxItem0.key is keys[0], this picks child 0 when X equals keys[0]
                        // and child 1 when X equals keys[1].
                        if (strings[3] == maxItem0?.key) {
                            (requireView().findViewById<RadioGroup>(R.id.rgType).getChildAt(0) as RadioButton).isChecked = true
                        } else if (strings[3] == maxItem1?.key) {
                            (requireView().findViewById<RadioGroup>(R.id.rgType).getChildAt(1) as RadioButton).isChecked = true
                        }
                    }



                }
            }


        }

        (requireView().findViewById<RadioGroup>(R.id.rgType).getChildAt(2) as RadioButton).isEnabled = false

        bindRadioListener()


    }

    private fun resetRadioChecks() {
        val radioGroup = requireView().findViewById<RadioGroup>(R.id.rgType)
        for (i in 0 until radioGroup.childCount) {
            (requireView().findViewById<RadioGroup>(R.id.rgType).getChildAt(i) as RadioButton).apply {
                if (isChecked) isChecked = false
            }
        }
        (requireView().findViewById<RadioGroup>(R.id.rgType).getChildAt(2) as RadioButton).isChecked = true
    }


    private fun bindRadioListener() {
        // Any checked id other than rbHX0 is treated as the second type.
        requireView().findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbHX0) {
                listener?.onItemSelected(maxItem0!!, true)
                firstSelected = true
            } else {
                firstSelected = false
                listener?.onItemSelected(maxItem1!!, true)
            }
            // 取消所有已选项

            for (position in numAdapter.selectedPositions) {
                numAdapter.notifyItemChanged(position)
            }
            numAdapter.selectedPositions.clear()
            // 0 resets both labels to a blank second line, unless some item has nums[0] == 0.
            updateButtonText(0)


        }
    }

    @SuppressLint("SetTextI18n")
    fun updateButtonText(count: Int) {
        // Each label shows odds of the item whose nums[0] equals count. selectedItem changes only for
        // the active group. The text always has two lines.
        var hasKey = false

        for (item in itemsByKey[keys[0]]!!) {
            // Example: count 3 and a keys[0] item with nums[0] == 3 and odds 1.9 gives the label
            // of title plus keys[0], a line break, then 1.9. Only the first match is used.
            if (item.nums.firstOrNull() == count) {
                hasKey = true
                (requireView().findViewById<RadioButton>(R.id.rbHX0)).text = this@PlayFragment.menu!!.groups[0].title+ keys[0] + "\n" + item.odds
                if (firstSelected) {
                    selectedItem = item
                }
                break
            }
        }

        if (!hasKey) {
            (requireView().findViewById<RadioButton>(R.id.rbHX0)).text = this@PlayFragment.menu!!.groups[0].title+ keys[0] + "\n "
        }

        hasKey = false
        for (item in itemsByKey[keys[1]]!!) {
            if (item.nums.firstOrNull() == count) {
                (requireView().findViewById<RadioButton>(R.id.rbHX1)).text = this@PlayFragment.menu!!.groups[0].title+ keys[1] + "\n" + item.odds
                hasKey = true

                if (!firstSelected) {
                    selectedItem = item
                }
                break
            }
        }
        if (!hasKey) {
            (requireView().findViewById<RadioButton>(R.id.rbHX1)).text = this@PlayFragment.menu!!.groups[0].title+ keys[1] + "\n "
        }

    }

    /**
     * Counts the first map entry whose key contains the title; with no such entry the count is 0.
     * Example: firstSelected true, minNumber0 2 and one number picked gives a toast with 2 and
     * returns false.
     */
    fun hasEnoughNumbers(): Boolean {
        var count = 0

        for (key in playItem6HMap.keys) {
            if (key.contains(this@PlayFragment.menu!!.groups[0].title)) {
                val selectedNumbers = playItem6HMap[key]!!
                count = selectedNumbers.size
                break
            }
        }

        if (firstSelected && count < minNumber0) {
            val string = getString(R.string.s_game_choice_least, minNumber0.toString())
            ToastUtils.showShort(string)
            return false
        } else if (!firstSelected && count < minNumber1) {
            val string = getString(R.string.s_game_choice_least, minNumber1.toString())
            ToastUtils.showShort(string)
            return false
        }
        return true
    }

    fun refreshAll() {



        // The radio checks are synced first, with the listener detached, then every grid row is
        // redrawn, then the labels are set from the count.
        refreshRadioType()
        numAdapter.notifyDataSetChanged()

        var count = 0
        // When the map is non-empty but no key contains the title, updateButtonText is not called
        // and the labels keep their old text.
        if (playItem6HMap.isEmpty()) {
            updateButtonText(0)
        } else {
            for (key in playItem6HMap.keys) {
                if (key.contains(this@PlayFragment.menu!!.groups[0].title)) {
                    val selectedNumbers = playItem6HMap[key]!!
                    count = selectedNumbers.size
                    updateButtonText(count)
                    return
                }
            }
        }
    }



    // 重写 onHiddenChanged 方法
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment is hidden, not when it is shown again.
        if (hidden) {
            var count = 0

            for (key in playItem6HMap.keys) {
                if (key.contains(this@PlayFragment.menu!!.groups[0].title)) {
                    val selectedNumbers = playItem6HMap[key]!!
                    count = selectedNumbers.size



                    // The first matching entry that is below the active group's minimum is removed
                    // from the map and the screen is refreshed, which can reset the radio group to
                    // the neutral button. Entries that meet the minimum are kept, and the loop
                    // goes on.
                    if (firstSelected && count < minNumber0) {
                        playItem6HMap.remove(key)
                        refreshAll()
                        return
                    } else if (!firstSelected && count < minNumber1) {
                        playItem6HMap.remove(key)
                        refreshAll()
                        return
                    }
                }
            }


        }
    }

}
