// Views of layout activity_detail, found by id (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_detail

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dortefen.monitorsdk.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Each property calls findViewById on every read and caches nothing, so the id must exist in the
 * activity's current content. Another package also defines Activity.toolbar, and the import
 * decides which one applies.
 */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.tv_request: TextView
    get() = findViewById(R.id.tv_request)

val Activity.tv_page: TextView
    get() = findViewById(R.id.tv_page)

val Activity.tv_response: TextView
    get() = findViewById(R.id.tv_response)

/**
 * The image view is typed as SimpleDraweeView, so callers get that class directly without a cast.
 */
val Activity.image: SimpleDraweeView
    get() = findViewById(R.id.image)

val Activity.btn_show_webview: Button
    get() = findViewById(R.id.btn_show_webview)
