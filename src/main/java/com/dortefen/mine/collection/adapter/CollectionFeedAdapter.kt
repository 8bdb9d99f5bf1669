/*
 * Backs a RecyclerView of collection items. Each item's type string is mapped to a view type, and
 * creating and binding holders is handed to the component registered for that view type. Items
 * with an unmapped type, or whose component returns no holder, fall back to an EmptyViewHolder
 * built from a fixed layout. dataList is held by the adapter and changed in place by refresh,
 * paging, edit-mode, selection and touch-helper calls, each of which notifies the adapter
 * afterwards. The type map and components are filled once in init.
 */
package com.dortefen.mine.collection.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.itemtouchhelper.ITouchHelperAction
import com.dortefen.commons.log.LOGGER
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.component.AbsCollectionComponent
import com.dortefen.mine.collection.component.NoImageComponent
import com.dortefen.mine.collection.component.OneImageLeftComponent
import com.dortefen.mine.collection.component.OneImageRightComponent
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.viewholder.AbsCollectionViewHolder
import com.dortefen.mine.collection.viewholder.EmptyViewHolder
import com.dortefen.view.AccurateShowAdapter
import java.util.Collections

/**
 * 收藏项列表Adapter
 */
class CollectionFeedAdapter(
    // MVP的View
    val mvpView: CollectionMVPContract.IView,
    // 列表数据
    val dataList: MutableList<CollectionBaseItemBean>? = ArrayList()
) :
    AccurateShowAdapter<AbsCollectionViewHolder<CollectionBaseItemBean>>(),
    ITouchHelperAction {

    /**
     * TYPE_DEFAULT has no registered component, so rows of that type always get the empty holder
     * and are never bound.
     */
    companion object {
        const val TYPE_ONE_IMAGE_LEFT: Int = 1
        const val TYPE_ONE_IMAGE_RIGHT: Int = 2
        const val TYPE_NO_IMAGE: Int = 3
        const val TYPE_DEFAULT: Int = -1
    }

    var lastItemIndex = 0

    // Item点击回调
    var callbacks: AbsCollectionViewHolder.CollectionCallback? = null

    // 可复用的Component
    private val itemComponents: SparseArray<AbsCollectionComponent<out AbsCollectionViewHolder<CollectionBaseItemBean>, CollectionBaseItemBean>> = SparseArray()
    // 数据映射
    private val itemTypeMap: MutableMap<String, Int> = linkedMapOf()

    init {
        initItemComponents()
        initItemTypesMaps()
    }

    /**
     * Only these three strings are mapped; any other type, including a null type, resolves to
     * TYPE_DEFAULT in getItemViewType.
     */
    private fun initItemTypesMaps() {
        itemTypeMap["ImagePost"] = TYPE_ONE_IMAGE_LEFT
        itemTypeMap["TYPE_ONE_IMAGE_RIGHT"] = TYPE_ONE_IMAGE_RIGHT
        itemTypeMap["TextPost"] = TYPE_NO_IMAGE
    }

    /**
     * One component instance is kept per view type and reused for every row of that type.
     */
    private fun initItemComponents() {
        itemComponents.put(TYPE_ONE_IMAGE_LEFT, OneImageLeftComponent())
        itemComponents.put(TYPE_ONE_IMAGE_RIGHT, OneImageRightComponent())
        itemComponents.put(TYPE_NO_IMAGE, NoImageComponent())
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    /**
     * Example: an item typed "TextPost" gives TYPE_NO_IMAGE (3), while an unmapped type gives -1.
     * A position outside dataList throws from the list lookup.
     */
    override fun getItemViewType(position: Int): Int {
        var itemViewType = TYPE_DEFAULT
        dataList?.let {
            val dataInfo: CollectionBaseItemBean? = it[position]
            val infoKey = dataInfo?.type ?: ""
            val itemType: Int? = itemTypeMap[infoKey]

            if (itemType != null) {
                itemViewType = itemType
            }
        }
        return itemViewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbsCollectionViewHolder<CollectionBaseItemBean> {
        // A registered component can still return null, in which case the empty layout is inflated
        // instead.
        itemComponents.get(viewType)?.let {
            return it.onCreateViewHolder(mvpView, parent, viewType)
                    ?: EmptyViewHolder(
                        parent.context,
                        LayoutInflater.from(parent.context).inflate(R.layout.collection_item_empty, parent, false)
                    )
        }
        // Reached for view types that have no component, such as TYPE_DEFAULT.
        return EmptyViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(R.layout.collection_item_empty, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: AbsCollectionViewHolder<CollectionBaseItemBean>,
        position: Int
    ) {
        // The view type is recomputed from the current data, so the component chosen matches the
        // item now at this position.
        val itemViewType = getItemViewType(position)
        val component: AbsCollectionComponent<out AbsCollectionViewHolder<CollectionBaseItemBean>, CollectionBaseItemBean>? = itemComponents.get(itemViewType)
        dataList?.let {
            // The shared component receives the callbacks and this adapter again on every bind,
            // after binding the row.
            component?.onBindViewHolder(mvpView, it[position], holder, position)
            component?.setClickCallbacks(callbacks)
            component?.setAdapter(this)
        }
    }

    /**
     * 下拉刷新数据
     * @param newList 刷新之后的最新数据
     */
    fun setNewData(newList: List<CollectionBaseItemBean>?) {
        // If dataList itself is null, nothing is cleared or notified. A null newList still clears
        // the list, leaving the view empty, and the error is only logged.
        dataList?.let {
            it.clear()
            newList?.let { list ->
                it.addAll(list)
            } ?: LOGGER.e("Error: 刷新数据newList==null")
            notifyDataSetChanged()
        }
    }

    /**
     * 上拉加载更多数据
     * @param moreList 需要添加到dataList尾部的数据
     */
    fun addData(moreList: List<CollectionBaseItemBean>?) {
        dataList?.let {
            moreList?.let { list ->
                if (list.isEmpty()) {
                    LOGGER.e("Error: 更多数据moreList==null")
                } else {
                    it.addAll(list)
                    // The inserted range starts at the old size. Example: 10 items plus 5 more
                    // gives notifyItemRangeInserted(10, 5).
                    notifyItemRangeInserted(it.size - list.size, list.size)
                }
            } ?: LOGGER.e("Error: 更多数据moreList==null")
        }
    }

    /**
     * 进入编辑模式
     */
    fun editStart() {
        // Entering edit mode also clears every selection, so each edit session starts with nothing
        // selected.
        if (dataList.isNullOrEmpty()) {
            return
        }
        dataList.forEach {
            it?.editing = true
            it?.isSelected = false
        }
        notifyDataSetChanged()
    }

    /**
     * 退出编辑模式
     */
    fun editEnd() {
        // Leaving edit mode clears only the editing flag; isSelected values stay as they were.
        if (dataList.isNullOrEmpty()) {
            return
        }
        dataList.forEach {
            it?.editing = false
        }
        notifyDataSetChanged()
    }

    /**
     * 选中所有
     */
    fun selectAllItems() {
        if (dataList.isNullOrEmpty()) {
            return
        }
        dataList.forEach {
            it?.isSelected = true
        }
        notifyDataSetChanged()
    }

    /**
     * 取消所有选中
     */
    fun unSelectAllItems() {
        if (dataList.isNullOrEmpty()) {
            return
        }
        dataList.forEach {
            it?.isSelected = false
        }
        notifyDataSetChanged()
    }

    /**
     * 保存item状态
     */
    override fun onSaveItemStatus(viewHolder: RecyclerView.ViewHolder?) {
    }

    /**
     * item移动
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // The two positions are swapped in the backing list before the move is signalled, so the
        // data matches what the view shows.
        Collections.swap(dataList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * item移除
     */
    override fun onItemRemove(position: Int) {
        dataList?.let {
            // Out-of-range positions are ignored instead of throwing.
            if (position >= 0 && position < it.size) {
                it.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * 获得选中的Items
     */
    fun getSelectedItems(): MutableList<CollectionBaseItemBean> {
        // Returns a new list holding the selected beans themselves, in display order. Changing the
        // returned list leaves dataList alone, but changing a bean changes the adapter's item.
        val list = mutableListOf<CollectionBaseItemBean>()
        dataList?.forEach {
            it?.let { bean ->
                if (bean.isSelected) {
                    list.add(bean)
                }
            }
        }
        return list
    }

    /**
     * 获得所有失效的Items
     */
    fun getInvalidItems(): MutableList<CollectionBaseItemBean> {
        val list = mutableListOf<CollectionBaseItemBean>()
        dataList?.forEach {
            // Comparing with false skips null entries as well as beans whose isValid is true.
            if (it?.isValid == false) {
                list.add(it)
            }
        }
        return list
    }

}
