// Views of layout car_search_item_hc_shop inside an inflated card, found by id (what the Kotlin Android
// Extensions plugin generated).
package kotlinx.android.synthetic.main.car_search_item_hc_shop.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.car.R
import com.dortefen.car.view.lineflow.LineFlowLayout

/**
 * Each property searches the receiver view and its descendants on every read, so call it on the
 * inflated card root. In a list, read each view once per bind rather than once per use.
 */
val View.ctl_item_shop_root: LinearLayout
    get() = findViewById(R.id.ctl_item_shop_root)

val View.tv_item_shop_name: TextView
    get() = findViewById(R.id.tv_item_shop_name)

val View.tv_item_go_shop: TextView
    get() = findViewById(R.id.tv_item_go_shop)

/**
 * Typed as LineFlowLayout, so callers get that class without a cast.
 */
val View.shop_tags_asv: LineFlowLayout
    get() = findViewById(R.id.shop_tags_asv)

val View.tv_shop_info1: TextView
    get() = findViewById(R.id.tv_shop_info1)

val View.group_address: LinearLayout
    get() = findViewById(R.id.group_address)

val View.tv_item_shop_location: TextView
    get() = findViewById(R.id.tv_item_shop_location)

/**
 * The divider is returned as a plain View.
 */
val View.view_divider: View
    get() = findViewById(R.id.view_divider)
