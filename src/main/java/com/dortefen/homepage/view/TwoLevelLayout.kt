/*
 * Shows one resource either as a Lottie animation from a local JSON file or as an image in a
 * drawee view, chosen by a type string. setTypeAndResource switches which child is visible and
 * loads the resource into it. The animation control methods pass straight to the Lottie child,
 * which is looked up by id on every call. playAnimation runs only while the Lottie child is
 * visible, which the "2" branch ensures and the other branch undoes.
 */
package com.dortefen.homepage.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.JsonReader
import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.facebook.common.util.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.utils.BitmapUtils
import java.io.File
import java.io.FileReader

class TwoLevelLayout : RelativeLayout {

    /**
     * The shorter constructors delegate with null attrs and style 0, so inflation happens only in
     * the three-argument one.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.home_page_two_level_layout, this)
    }

    fun isAnimating(): Boolean {
        return findViewById<LottieAnimationView>(R.id.twoLevelLottieView).isAnimating()
    }


    fun playAnimation() {
        // This stops the hidden animation from playing after the image branch has been chosen.
        if (findViewById<LottieAnimationView>(R.id.twoLevelLottieView).visibility == View.VISIBLE)
            findViewById<LottieAnimationView>(R.id.twoLevelLottieView).playAnimation()
    }

    fun cancelAnimation() {
        findViewById<LottieAnimationView>(R.id.twoLevelLottieView).cancelAnimation()
    }

    fun setRepeatMode(mode: Int) {
        findViewById<LottieAnimationView>(R.id.twoLevelLottieView).setRepeatMode(mode)
    }

    fun setRepeatCount(count: Int) {
        findViewById<LottieAnimationView>(R.id.twoLevelLottieView).setRepeatCount(count)
    }

    private var type: String? = null
    fun setTypeAndResource(type: String?, resource: String?) {
        // Comparing with the literal first is null-safe; null or any other value takes the image
        // branch.
        if ("2" == type) {
            findViewById<WubaDraweeView>(R.id.twoLevelDraweeView).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.twoLevelLottieView).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.twoLevelLottieView).useHardwareAcceleration()

            // Images are either inline base64 data or files next to the animation json
            findViewById<LottieAnimationView>(R.id.twoLevelLottieView).setImageAssetDelegate(object : ImageAssetDelegate {
                // Lottie calls this for each image asset. A base64 data URI is decoded directly;
                // otherwise the path is built next to the JSON file. For example, resource
                // /a/b/anim.json, dirName "images/" and fileName "img_0.png" give
                // /a/b/images/img_0.png. No separator goes between dirName and fileName, so
                // dirName must end with one.
                override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                    val fileName = asset.fileName

                    if (fileName.startsWith("data:image")) {
                        return BitmapUtils.base64StringToBitmap(asset.fileName)
                    } else {
                        return BitmapFactory.decodeFile(File(resource).parent + File.separator + asset.dirName + asset.fileName)
                    }
                }
            })

            // Any exception from opening or parsing the file is caught, which leaves the Lottie
            // view visible without a new composition.
            try {
                findViewById<LottieAnimationView>(R.id.twoLevelLottieView).setAnimation(JsonReader(FileReader(File(resource))), null)
            } catch (e: Exception) {
            }
        } else {
            findViewById<LottieAnimationView>(R.id.twoLevelLottieView).visibility = View.GONE
            // Cancelling stops a running animation from going on while its view is hidden.
            findViewById<LottieAnimationView>(R.id.twoLevelLottieView).cancelAnimation()
            findViewById<WubaDraweeView>(R.id.twoLevelDraweeView).visibility = View.VISIBLE
            // The current measured size is the resize target; both values are 0 if this layout has
            // not been measured yet.
            findViewById<WubaDraweeView>(R.id.twoLevelDraweeView).setResizeOptionsImageURI(
                UriUtil.parseUriOrNull(resource), measuredWidth, measuredHeight
            )
        }
    }
}
