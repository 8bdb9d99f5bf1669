package com.dortefen.ui.component.dialog

import com.dortefen.ui.component.button.WubaButton

/**
 * Told of a tap on a bottom sheet's button; true keeps the sheet open.
 */
interface OnClickActionListener {
    fun onClickAction(index: Int, button: WubaButton): Boolean
}

/**
 * Told of a tap on an item of a grid sheet: its row, its position in the row and the item.
 */
interface OnClickGridItemListener {
    fun onClickGridItem(rowPosition: Int, position: Int, item: WubaBottomSheetGridItem)
}

/**
 * Told of a tap on an item of a list sheet.
 */
interface OnClickListItemListener {
    fun onClickListItem(position: Int, item: WubaBottomSheetListItem)
}
