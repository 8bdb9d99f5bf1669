// Views of layout activity_monitor, found by id (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_monitor

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.monitorsdk.R

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.rv_data: RecyclerView
    get() = findViewById(R.id.rv_data)

val Activity.tv_nodata: TextView
    get() = findViewById(R.id.tv_nodata)
