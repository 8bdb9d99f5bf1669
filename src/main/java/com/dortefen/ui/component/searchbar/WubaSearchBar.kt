/*
 * A search bar view with a search icon, a hint text and an action icon. It can be set up from XML
 * attributes, from chainable setters, from a WubaActionItemModel or from the create factories.
 * Construction reads the styled attributes into fields, inflates the layout, looks up the three
 * child views, applies padding, height and background, and then pushes the stored fields through
 * the public setters. Each icon is either a local drawable or a remote URL, and the current URL is
 * kept per icon so that loads finishing after the icon changed are dropped. A private input filter
 * cuts the hint to a maximum length and ends it with an ellipsis.
 */
package com.dortefen.ui.component.searchbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.dortefen.baseui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.component.base.WubaRelativeLayout
import com.dortefen.ui.core.WubaUIImageLoader
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.string
import com.dortefen.ui.utils.toColorInt

import kotlin.jvm.JvmStatic

/**
 * 搜索栏
 */
class WubaSearchBar : WubaRelativeLayout {

    /**
     * These stay null until initViews runs after inflation, and every setter reaches them through
     * safe calls, so a setter called earlier only updates the matching field.
     */
    private var mSearchIconView: ImageView? = null
    private var mSearchHintTextView: TextView? = null
    private var mActionIconView: ImageView? = null

    /**
     * 属性 提示字
     */
    private var mHintText: String? = null

    /**
     * 属性 提示字颜色
     */
    @ColorInt
    private var mHintTextColor: Int? = null

    /**
     * 提示字最大长度
     */
    private var mHintMaxLength = HINT_MAX_LENGTH_DEFAULT
    /**
     * This holds the URL the search icon currently expects, or null once a local drawable replaced
     * it. loadRemoteImage compares a finished load against this value to drop stale results.
     */
    private var mSearchIconUrl: String? = null
    private var mActionIconUrl: String? = null

    /**
     * 属性 右侧按钮是否展示
     */
    private var mActionVisible = true

    /**
     * 属性 搜索 Icon
     */
    private var mSearchDrawable: Drawable? = null

    /**
     * 属性 按钮图片
     */
    private var mActionDrawable: Drawable? = null

    /**
     * Setting a model applies its itemData only when that data is non-null, and the model itself
     * is stored in every case. The hint is replaced even when placeHolder is null.
     */
    var searchBarModel: WubaActionItemModel? = null
        set(value) {
            if (value != null) {
                val data = value.itemData
                if (data != null) {
                    setHintText(data.placeHolder)
                    val placeHolderColor = data.placeHolderColor
                    if (placeHolderColor != null) {
                        // The color string is applied only when the conversion yields a non-null
                        // value; otherwise the current hint color stays.
                        val color = placeHolderColor.toColorInt()
                        if (color != null) {
                            setHintTextColor(color)
                        }
                    }
                    // Remote URLs take precedence over local drawable names; see setupSearchIcon.
                    setupSearchIcon(data.imageUrlSearch, data.imageLocalSearch)
                    setupActionIcon(data.imageUrlVoice, data.imageLocalVoice)
                    // Only showVoice == 1 shows the action icon; any other value, including null,
                    // hides it.
                    setActionVisible(data.showVoice == 1)
                }

            }
            field = value
        }

    /**
     * This is the only constructor that runs init; the two shorter ones delegate here with a null
     * attribute set and a default style of 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.WubaSearchBar, defStyleAttr, 0)

        val indexCount = array.indexCount
        // Only the attributes actually present are visited, so anything absent keeps its field
        // initializer, for example mActionVisible = true.
        for (i in 0 until indexCount) {
            val attr = array.getIndex(i)

            when (attr) {
                R.styleable.WubaSearchBar_wb_sach_hint -> {
                    mHintText = array.getString(attr)
                }

                R.styleable.WubaSearchBar_wb_sach_hint_text_color -> {
                    mHintTextColor = array.getColor(attr, color(context, R.color.FontColor_3))
                }

                R.styleable.WubaSearchBar_wb_sach_hint_max_length -> {
                    mHintMaxLength = array.getInteger(attr, HINT_MAX_LENGTH_DEFAULT)
                }

                R.styleable.WubaSearchBar_wb_sach_action_visible -> {
                    mActionVisible = array.getBoolean(attr, true)
                }

                R.styleable.WubaSearchBar_wb_sach_search_icon -> {
                    mSearchDrawable = array.getDrawable(attr)
                }

                R.styleable.WubaSearchBar_wb_sach_action_icon -> {
                    mActionDrawable = array.getDrawable(attr)
                }
            }
        }
        // The TypedArray must be recycled after reading; all the values needed are already copied
        // into fields.
        array.recycle()

        // Passing attachToRoot = true adds the layout's children to this view, which lets
        // initViews find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.sys_sach_layout, this, true)

        initViews()

        setupSearchBarAttr()

        // This must follow initViews, or the safe calls in the setters would skip the views and
        // the attributes would never be shown.
        setupSearchBar()
    }

    private fun initViews() {
        mSearchIconView = findViewById(R.id.sys_sach_search_icon)
        mSearchHintTextView = findViewById(R.id.sys_sach_search_hint)
        mActionIconView = findViewById(R.id.sys_sach_action_icon)
    }

    private fun setupSearchBarAttr() {
        val context = context
        val space = dimenOffset(context, R.dimen.sys_sach_inner_space)
        // Horizontal padding is forced to the inner space, while top and bottom keep whatever
        // padding was already set.
        setPadding(space, paddingTop, space, paddingBottom)
        minimumHeight = dimenOffset(context, R.dimen.sys_sach_bar_height)
        setBackgroundResource(R.drawable.sys_sach_btn_search_bar)
    }

    private fun setupSearchBar() {
        // Passing fromUser = false forces the filter to be installed even though mHintMaxLength
        // already equals the value. The early return would otherwise skip it at the default of 18.
        setHintMaxLengthInternal(mHintMaxLength, false)
        mHintText?.let {
            setHintText(it)
        }
        mHintTextColor?.let {
            setHintTextColor(it)
        }
        setActionVisible(mActionVisible)
        mSearchDrawable?.let {
            setSearchIcon(it)
        }
        mActionDrawable?.let {
            setActionIcon(it)
        }
    }

    /**
     * 设置HintMaxLength
     */
    fun setHintMaxLength(maxLength: Int): WubaSearchBar = apply {
        setHintMaxLengthInternal(maxLength, true)
    }


    private fun setHintMaxLengthInternal(maxLength: Int, fromUser: Boolean) {
        // A repeated call with the same length from outside does nothing; for example, create with
        // the default 18 leaves the filter installed at construction in place.
        if (fromUser && mHintMaxLength == maxLength) {
            return
        }

        mHintMaxLength = maxLength
        // This replaces any filters already on the TextView. Setting the text again below runs it
        // through the new filter, since TextView applies its filters in setText.
        mSearchHintTextView?.filters = arrayOf(InputLengthFilter(mHintMaxLength))
        setHintText(mHintText ?: "")
    }

    /**
     * 设置提示字
     */
    fun setHintText(@StringRes stringId: Int): WubaSearchBar = apply {
        val text = string(context, stringId)
        mHintText = text
        mSearchHintTextView?.text = text
    }

    /**
     * 设置提示字
     */
    fun setHintText(hint: String?): WubaSearchBar = apply {
        mHintText = hint
        mSearchHintTextView?.text = hint
    }

    /**
     * 设置提示字颜色
     */
    fun setHintTextColor(@ColorInt color: Int): WubaSearchBar = apply {
        this.mHintTextColor = color
        mSearchHintTextView?.setTextColor(color)
    }

    /**
     * 设置按钮展示状态
     */
    fun setActionVisible(visible: Boolean): WubaSearchBar = apply {
        // GONE also removes the icon's layout space, not just its drawing.
        mActionIconView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // region Icon
    /**
     * 根据资源id设置搜索图标
     */
    fun setSearchIcon(@DrawableRes resId: Int): WubaSearchBar {
        return setSearchIcon(drawable(context, resId))
    }

    /**
     * 设置搜索图标
     */
    fun setSearchIcon(drawable: Drawable?): WubaSearchBar = apply {
        // Clearing the URL makes any pending remote load for the old URL fail its check in
        // loadRemoteImage, so it cannot overwrite this drawable.
        mSearchIconUrl = null
        mSearchDrawable = drawable
        mSearchIconView?.setImageDrawable(drawable)
    }

    /**
     * 设置网络搜索图标
     */
    fun setSearchIconUrl(url: String, @DrawableRes placeholderId: Int): WubaSearchBar {
        return setSearchIconUrl(url, drawable(context, placeholderId))
    }

    /**
     * 设置网络搜索图标
     */
    fun setSearchIconUrl(url: String, placeholder: Drawable?): WubaSearchBar = apply {
        mSearchIconUrl = url
        // A null placeholder falls back to the shared placeholder resource, which shows until the
        // remote image arrives.
        if (null != placeholder) {
            mSearchIconView?.setImageDrawable(placeholder)
        } else {
            mSearchIconView?.setImageResource(R.drawable.sys_ic_placeholder)
        }

        // The URL is stored before the load starts, because loadRemoteImage reads it from the
        // field by type.
        loadRemoteImage(IMAGE_TYPE_SEARCH)
    }

    /**
     * 根据资源id设置 Action Icon
     */
    fun setActionIcon(@DrawableRes resId: Int): WubaSearchBar = apply {
        mActionIconUrl = null
        mActionIconView?.setImageResource(resId)
    }

    /**
     * 设置 Action Icon
     */
    fun setActionIcon(drawable: Drawable?): WubaSearchBar = apply {
        mActionIconUrl = null
        mActionIconView?.setImageDrawable(drawable)
    }

    /**
     * 设置网络 Action Icon
     */
    fun setActionIconUrl(url: String, @DrawableRes placeholderId: Int): WubaSearchBar {
        return setActionIconUrl(url, drawable(context, placeholderId))
    }

    /**
     * 设置网络 Action Icon
     */
    fun setActionIconUrl(url: String, placeholder: Drawable?): WubaSearchBar = apply {
        mActionIconUrl = url
        if (null != placeholder) {
            mActionIconView?.setImageDrawable(placeholder)
        } else {
            mActionIconView?.setImageResource(R.drawable.sys_ic_placeholder)
        }

        loadRemoteImage(IMAGE_TYPE_ACTION)
    }

    /**
     * The type picks both the URL field and the target view. If WubaUIComponent.imageLoader is
     * null, no load starts and the placeholder stays.
     */
    private fun loadRemoteImage(type: Int) {
        val url = if (type == IMAGE_TYPE_SEARCH) mSearchIconUrl else mActionIconUrl

        if (url != null) {
            WubaUIComponent.imageLoader?.loadImage(context, url, object : WubaUIImageLoader.OnImageLoaderListener {
                override fun onSuccess(bitmap: Bitmap, url: String) {
                    // A result for a URL that is no longer current for this icon is ignored. For
                    // example, if setSearchIconUrl("a") is followed by setSearchIconUrl("b"), a
                    // late success for "a" returns here.
                    if (type == IMAGE_TYPE_SEARCH && url != mSearchIconUrl) {
                        return
                    }

                    if (type == IMAGE_TYPE_ACTION && url != mActionIconUrl) {
                        return
                    }

                    val view = if (type == IMAGE_TYPE_SEARCH) mSearchIconView else mActionIconView

                    view?.apply {
                        // The loader's callback thread is not fixed, so the view update is posted
                        // to the view's thread. The bitmap and the URL are checked again there,
                        // as the bitmap may have been recycled or the icon replaced meanwhile.
                        post {
                            if (!bitmap.isRecycled && url == (if (type == IMAGE_TYPE_SEARCH) mSearchIconUrl else mActionIconUrl)) {
                                view.setImageDrawable(BitmapDrawable(this@WubaSearchBar.context.resources, bitmap))
                            }
                        }
                    }

                }
            })
        }

    }
    // endregion

    /**
     * 设置搜索图标
     */
    private fun setupSearchIcon(url: String?, localDrawable: String?) {
        // The local drawable name serves as the placeholder while the URL loads. If both values
        // are null or empty, the icon is left unchanged.
        if (url != null && url.isNotEmpty()) {
            setSearchIconUrl(url, drawable(context, localDrawable))
        } else if (localDrawable != null && localDrawable.isNotEmpty()) {
            setSearchIcon(drawable(context, localDrawable))
        }
    }

    /**
     * 设置 Action Icon
     */
    private fun setupActionIcon(url: String?, localDrawable: String?) {
        if (url != null && url.isNotEmpty()) {
            setActionIconUrl(url, drawable(context, localDrawable))
        } else if (localDrawable != null && localDrawable.isNotEmpty()) {
            setActionIcon(drawable(context, localDrawable))
        }
    }

    /**
     * Limits the text to max characters. Text that would exceed the limit is cut and ends in an
     * ellipsis, and the ellipsis counts toward max.
     */
    private class InputLengthFilter(private val max: Int) : InputFilter {

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // keep is the room left after the characters of dest that survive the edit. For
            // example, when a 21-character hint replaces empty text with max = 18, keep = 18 - (0
            // - 0) = 18.
            var keep = max - (dest.length - (dend - dstart))
            if (keep <= 0) {
                return ""
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source unchanged.
                return null // keep original
            } else {
                // Continuing the example, keep becomes 18 + 0 = 18 and then 17 after the
                // decrement. The result is the first 17 characters plus the ellipsis, 18
                // characters in all.
                keep += start
                // leave room for the ellipsis
                keep--
                if (keep > start && Character.isHighSurrogate(source[keep - 1])) {
                    // When the cut would split a surrogate pair, the high surrogate is dropped as
                    // well. If that leaves nothing from the source, empty text is returned.
                    if (--keep == start) {
                        return ""
                    }
                }
                return source.subSequence(start, keep).toString() + "\u2026"
            }
        }
    }

    companion object {

        /**
         * These codes tell loadRemoteImage and its callback which icon's URL field and view to
         * use.
         */
        private const val IMAGE_TYPE_SEARCH = 1

        private const val IMAGE_TYPE_ACTION = 2

        /**
         * 提示字 文本长度
         */
        private const val HINT_MAX_LENGTH_DEFAULT = 18

        /**
         * 创建搜索栏
         */
        @JvmStatic
        fun create(context: Context, hint: String): WubaSearchBar {
            // Delegates with the default length and a visible action icon.
            return create(context, hint, HINT_MAX_LENGTH_DEFAULT)
        }

        @JvmStatic
        fun create(context: Context, hint: String, maxLength: Int): WubaSearchBar {
            return create(context, hint, maxLength, true)
        }

        /**
         * A null hint leaves the hint unset. setHintMaxLength then reinstalls the filter only when
         * maxLength differs from the default 18 already in place.
         */
        @JvmStatic
        fun create(context: Context, hint: String?, maxLength: Int,
                   actionVisible: Boolean): WubaSearchBar {
            return WubaSearchBar(context).apply {
                if (hint != null) {
                    setHintText(hint)
                }
                setHintMaxLength(maxLength)
                setActionVisible(actionVisible)
            }
        }
    }
}
