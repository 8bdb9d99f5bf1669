/*
 * A button styled by one of five type constants. Construction reads XML attributes into fields,
 * then setupButtonAttrs fills in only what XML left unset (a round background, a type-based text
 * color, a text size), adds a tinted trailing drawable for link and go types, and fixes minimum
 * width, gravity and padding. setType later reapplies background, text color, trailing drawable
 * and padding for the new type. Clicks go through one dispatcher registered on the superclass,
 * which calls the internal listener before the external one.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat

import com.dortefen.baseui.R
import com.dortefen.ui.utils.createColorStateList
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class WubaButton : AppCompatButton {

    companion object {
        const val TYPE_FLAT = 1
        const val TYPE_LINE = 2
        const val TYPE_EVENT = 3
        const val TYPE_LINK = 4
        const val TYPE_GO = 5
        private const val DEFAULT_DRAWABLE_PADDING = 0
        /**
         * Negative sentinel: setupRightExtraDrawable falls back to the drawable's intrinsic size
         * for any width or height that is zero or less.
         */
        private const val DEFAULT_DRAWABLE_WIDTH = -1
        private const val DEFAULT_DRAWABLE_HEIGHT = -1
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_FLAT, TYPE_LINE, TYPE_EVENT, TYPE_LINK, TYPE_GO)
    annotation class WubaButtonType

    /**
     * Stays flat when XML gives no wb_btn_type.
     */
    private var mType: Int = TYPE_FLAT
    private var mDrawable: Drawable? = null
    private var mDrawableWidth: Int = -1
    private var mDrawableHeight: Int = -1
    private var mDrawablePadding: Int = 0
    private var mTextColor: ColorStateList? = null
    /**
     * Nullable so that "not set in XML" differs from an explicit size; null makes setupButtonAttrs
     * apply the default text size.
     */
    private var mTextSize: Float? = null
    /**
     * Set when XML supplies android:background; the round background is then never created,
     * mBackgroundDrawable stays null, and setType cannot restyle the background.
     */
    private var mBackgroundInitialized: Boolean = false
    private var mBackgroundDrawable: WubaRoundDrawable? = null
    private var mInternalClickListener: OnClickListener? = null
    private var mExternalClickListener: OnClickListener? = null

    /**
     * Calls the internal listener first, then the external one; either may be null and is then
     * skipped.
     */
    private val mDispatchClickListener: OnClickListener = OnClickListener {
        mInternalClickListener?.onClick(it)
        mExternalClickListener?.onClick(it)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.WubaButton,
            defStyleAttr,
            0
        )
        val n = a.indexCount
        var attr: Int
        // Walking only indexCount visits just the attributes present in XML or the default style,
        // so absent ones leave the field defaults in place.
        for (i in 0 until n) {
            attr = a.getIndex(i)
            when (attr) {
                R.styleable.WubaButton_wb_btn_type -> {
                    mType = a.getInt(attr, TYPE_FLAT)
                }

                R.styleable.WubaButton_wb_btn_drawable -> {
                    mDrawable = a.getDrawable(attr)
                }

                R.styleable.WubaButton_wb_btn_drawable_width -> {
                    mDrawableWidth = a.getDimensionPixelOffset(attr, DEFAULT_DRAWABLE_WIDTH)
                }

                R.styleable.WubaButton_wb_btn_drawable_height -> {
                    mDrawableHeight = a.getDimensionPixelOffset(attr, DEFAULT_DRAWABLE_HEIGHT)
                }

                R.styleable.WubaButton_wb_btn_drawable_padding -> {
                    mDrawablePadding = a.getDimensionPixelOffset(attr, DEFAULT_DRAWABLE_PADDING)
                }

                R.styleable.WubaButton_android_textColor -> {
                    mTextColor = a.getColorStateList(attr)
                }

                R.styleable.WubaButton_android_textSize -> {
                    mTextSize = a.getDimension(attr, 0f)
                }

                R.styleable.WubaButton_android_background -> {
                    mBackgroundInitialized = true
                }
            }
        }
        a.recycle()
        // Must run after the loop, because it branches on the fields and flags the loop filled in.
        setupButtonAttrs(attrs, defStyleAttr)
        // 设置点击事件
        super.setOnClickListener(mDispatchClickListener)
    }

    private fun setupButtonAttrs(attrs: AttributeSet?, defStyleAttr: Int) {
        if (!mBackgroundInitialized) {
            // Reads the same attrs and defStyleAttr, so the background can take its own styled
            // attributes from the same XML.
            mBackgroundDrawable = WubaRoundDrawable(context, attrs, defStyleAttr)
            background = mBackgroundDrawable
        }
        // An XML textColor wins at construction; setType replaces it later regardless.
        if (mTextColor == null) {
            // 设置 ColorStateList
            setTextColor(getTextColorByType());
        }
        if (mTextSize == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_btn_text_size))
        }
        setupRightExtraDrawable()
        // 取消 Button 点击时的阴影效果
        stateListAnimator = null
        // 设置最小宽度
        val minWidth: Int = dimenOffset(context, R.dimen.sys_btn_min_width)
        setMinWidth(minWidth)
        // setMinWidth sets TextView's own minimum, while minimumWidth sets View's suggested
        // minimum; both get the same value so neither measurement path goes below it.
        minimumWidth = dimenOffset(context, R.dimen.sys_btn_min_width)
        gravity = Gravity.CENTER
        setupPaddingAttrs()
    }

    /**
     * 设置 Button 的样式 type
     */
    fun setType(@WubaButtonType type: Int) {
        // Re-setting the current type returns here without reapplying anything.
        if (mType == type) {
            return
        }
        // Removes the right drawable of a link or go button before switching; compoundDrawables is
        // ordered left, top, right, bottom, so the other three are kept.
        if (mType == TYPE_LINK || mType == TYPE_GO) {
            val drawables = compoundDrawables
            setCompoundDrawables(drawables[0], drawables[1], null, drawables[3])
        }
        mType = type
        mBackgroundDrawable?.setType(type)
        // Reassigned after setType so the view picks up the updated drawable; skipped when XML
        // supplied the background.
        if (mBackgroundDrawable != null) background = mBackgroundDrawable
        setTextColor(getTextColorByType())
        setupRightExtraDrawable()
        // 设置内边距
        setupPaddingAttrs()
    }

    /**
     * Returns null for any value outside the five types.
     */
    private fun getTextColorByType(): ColorStateList? {
        // 设置 ColorStateList
        return when (mType) {
            TYPE_FLAT -> {
                // Flat and go pass the same color three times, so their text looks the same in
                // every state the list covers.
                createColorStateList(
                    context,
                    R.color.sys_btn_flat_text_color,
                    R.color.sys_btn_flat_text_color,
                    R.color.sys_btn_flat_text_color
                )
            }

            TYPE_LINE -> {
                createColorStateList(
                    context,
                    R.color.sys_btn_line_text_color,
                    R.color.sys_btn_line_text_color,
                    R.color.sys_btn_line_disable_text_color
                )
            }

            TYPE_EVENT -> {
                createColorStateList(
                    context,
                    R.color.sys_btn_event_text_color,
                    R.color.sys_btn_event_text_color,
                    R.color.sys_btn_event_disable_text_color
                )
            }

            TYPE_LINK -> {
                createColorStateList(
                    context,
                    R.color.sys_btn_link_text_color,
                    R.color.sys_btn_link_text_color,
                    R.color.sys_btn_link_disable_text_color
                )
            }

            TYPE_GO -> {
                createColorStateList(
                    context,
                    R.color.sys_btn_go_text_color,
                    R.color.sys_btn_go_text_color,
                    R.color.sys_btn_go_text_color
                )
            }
            else -> null
        }
    }

    /**
     * 设置额外的 Drawable
     */
    private fun setupRightExtraDrawable() {
        // 只有链接样式和 GO 样式的 Button 支持展示一个 Drawable
        if (mType != TYPE_LINK && mType != TYPE_GO) {
            // Other types return here, leaving compound drawables and compound padding untouched.
            return
        }
        var textColorStateList: ColorStateList? = null
        if (mType == TYPE_LINK) {
            // The link tint uses sys_btn_link_color rather than the link text color resource, so
            // the arrow and the text can differ.
            textColorStateList = createColorStateList(
                context,
                R.color.sys_btn_link_color,
                R.color.sys_btn_link_color,
                R.color.sys_btn_link_disable_text_color
            )
        } else if (mType == TYPE_GO) {
            textColorStateList = createColorStateList(
                context,
                R.color.sys_btn_go_text_color,
                R.color.sys_btn_go_text_color,
                R.color.sys_btn_go_text_color
            )
        }
        val btnArrowDrawable =
            if (mDrawable != null) mDrawable else drawable(context, R.drawable.sys_btn_arrow)?.mutate()
        btnArrowDrawable?.let { drawable ->
            val width = if (mDrawableWidth <= 0) drawable.intrinsicWidth else mDrawableWidth
            val height = if (mDrawableHeight <= 0) drawable.intrinsicHeight else mDrawableHeight
            drawable.setBounds(0, 0, width, height)
            // Wrapping the mutated drawable lets DrawableCompat tint it; bounds are set on the
            // wrapper too, since setCompoundDrawables uses the bounds as given.
            val wrappedDrawable = DrawableCompat.wrap(drawable.mutate())
            wrappedDrawable.setBounds(0, 0, width, height)
            textColorStateList?.let {
                DrawableCompat.setTintList(wrappedDrawable, it)
            }
            // 设置 right 方向放置传递进来的 Drawable
            setCompoundDrawables(null, null, wrappedDrawable, null);
        }
        // Applied even when no drawable could be loaded.
        compoundDrawablePadding = mDrawablePadding

    }

    /**
     * 设置内边距
     */
    private fun setupPaddingAttrs() {
        val paddingHorizontal = dimenOffset(context, R.dimen.sys_btn_padding_horizontal)
        val paddingRight = dimenOffset(context, R.dimen.sys_btn_arrow_padding_right)
        // Only link uses the narrower arrow padding on the right; go keeps the horizontal padding
        // on both sides despite its arrow.
        setPadding(
            paddingHorizontal, 0, if (mType != TYPE_LINK) paddingHorizontal else paddingRight, 0
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content (AT_MOST) or unconstrained heights are replaced by an exact default height;
        // only an EXACTLY spec from the parent is honoured.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
            || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
        ) {
            // 设置 Button 的默认高度
            val finalHeightSpec = MeasureSpec.makeMeasureSpec(
                dimenOffset(context, R.dimen.sys_btn_height_default), MeasureSpec.EXACTLY
            )
            super.onMeasure(widthMeasureSpec, finalHeightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Stores the listener instead of calling super, so the dispatcher stays registered;
        // passing null clears only the external listener.
        mExternalClickListener = listener
    }

    /**
     * Module-internal hook; it always runs before the external listener for the same click.
     */
    internal fun setInternalClickListener(listener: OnClickListener) {
        this.mInternalClickListener = listener
    }

}
