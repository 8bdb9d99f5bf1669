// Views of layout activity_two_level, found by id (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_two_level

import android.app.Activity
import android.widget.ImageView
import com.dortefen.homepage.view.TwoLevelLayout
import com.dortefen.mainframe.R

val Activity.twoLevelLayout: TwoLevelLayout
    get() = findViewById(R.id.twoLevelLayout)

val Activity.ivBackToHome: ImageView
    get() = findViewById(R.id.ivBackToHome)
