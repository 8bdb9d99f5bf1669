/*
 * Applies a WubaActionBarModel to a WubaActionBar in a fixed order: background colour, divider,
 * left buttons, one centre component chosen by navType, then right buttons. Item lists are
 * filtered through WubaUIComponentType, so each slot only receives items whose itemType matches
 * it.
 */
package com.dortefen.ui.component.actionbar

import android.content.Context
import androidx.annotation.IntDef
import com.dortefen.ui.model.WubaActionBarModel
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.model.WubaUIComponentType
import com.dortefen.ui.utils.toColorInt
import kotlin.annotation.AnnotationRetention

object WubaActionBarTemplate {

    /**
     * Restricts navType arguments to the three template constants; SOURCE retention means this
     * only serves lint checks and is absent at runtime.
     */
    @IntDef(TEMPLATE_STYLE_LEFT_TITLE, TEMPLATE_STYLE_SEARCH_BAR, TEMPLATE_STYLE_CENTER_TITLE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TemplateStyle

    private const val TEMPLATE_STYLE_LEFT_TITLE = 0
    private const val TEMPLATE_STYLE_SEARCH_BAR = 1
    private const val TEMPLATE_STYLE_CENTER_TITLE = 2


    internal fun configActionBar(actionBar: WubaActionBar, model: WubaActionBarModel) {
        // background
        model.navBgColor?.toColorInt()?.let { bgColor ->
            actionBar.setBackgroundColor(bgColor)
        }

        // 分割线
        actionBar.setDividerVisible(model.showSepLine == 1)

        // A missing navType falls back to the left-title template; an unknown value such as 5
        // reaches the empty else branch and leaves the centre unchanged.
        val templateStyle: Int = model.navType ?: TEMPLATE_STYLE_LEFT_TITLE

        // 左边按钮
        setupLeftActions(actionBar, model.left)
        // 中间内容
        setCenterComponentModel(actionBar, templateStyle, model)
        // 右边按钮
        setupRightActions(actionBar, model.right)
    }


    private fun setupLeftActions(actionBar: WubaActionBar, actionModels: List<WubaActionItemModel>?) {
        // The built-in back button is always hidden, even when the model has no left items, so
        // left-side navigation comes only from the model.
        actionBar.setBackNavVisible(false)
        val buttons = generateActionButtons(actionBar.context, actionModels)
        // A null list leaves the current left actions untouched, while an empty list still calls
        // setLeftActions with no buttons.
        if (buttons != null) {
            actionBar.setLeftActions(buttons)
        }

    }

    private fun setupRightActions(actionBar: WubaActionBar, actionModels: List<WubaActionItemModel>?) {
        val buttons = generateActionButtons(actionBar.context, actionModels)
        if (buttons != null) {
            actionBar.setRightActions(buttons)
        }
    }

    /**
     * Returns null for a null list; otherwise returns a new list with one fresh button per item
     * that passes isActionButton, silently dropping all other items.
     */
    private fun generateActionButtons(context: Context, actionModels: List<WubaActionItemModel>?): List<WubaActionButton>? {
        return actionModels?.let { itemModels ->
            val buttons = mutableListOf<WubaActionButton>()
            itemModels.forEach { model ->
                if (WubaUIComponentType.isActionButton(model.itemType)) {
                    val actionButton = WubaActionButton(context)
                    actionButton.actionButtonModel = model
                    buttons.add(actionButton)
                }
            }
            // Because let is inline, this return leaves generateActionButtons itself, not just the
            // lambda.
            return buttons
        }
    }

    private fun setCenterComponentModel(actionBar: WubaActionBar, @TemplateStyle navType: Int, actionBarModel: WubaActionBarModel) {
        when (navType) {
            TEMPLATE_STYLE_LEFT_TITLE -> setupCenterInTemplate1(actionBar, actionBarModel)
            TEMPLATE_STYLE_SEARCH_BAR -> setupCenterInTemplate2(actionBar, actionBarModel)
            TEMPLATE_STYLE_CENTER_TITLE -> setupCenterInTemplate3(actionBar, actionBarModel)
            else -> {

            }
        }
    }

    private fun setupCenterInTemplate1(actionBar: WubaActionBar, template: WubaActionBarModel) {
        // Every matching centre item is passed to the setter in list order, and items of other
        // types are ignored.
        template.center?.forEach {
            if (WubaUIComponentType.isLeftTitle(it.itemType)) {
                actionBar.setLeftTitleModel(it)
            }
        }
    }

    private fun setupCenterInTemplate2(actionBar: WubaActionBar, template: WubaActionBarModel) {
        template.center?.forEach {
            if (WubaUIComponentType.isSearchBar(it.itemType)) {
                actionBar.setSearchBarModel(it)
            }
        }
    }

    private fun setupCenterInTemplate3(actionBar: WubaActionBar, template: WubaActionBarModel) {
        template.center?.forEach {
            if (WubaUIComponentType.isCenterTitle(it.itemType)) {
                actionBar.setCenterTitleModel(it)
            }
        }
    }
}
