/*
 * Draws the view's image clipped to a rounded rectangle with a 12-pixel corner radius. onDraw
 * paints the image into an offscreen layer and then composites a rounded-rectangle mask over it
 * with DST_IN, so only pixels under the mask survive. makeRund builds that mask once per canvas
 * size and reuses it.
 */
package com.dortefen.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.mainframe.R;

public class RoundImageView extends RecycleImageView {
    /**
     * Size of the mask cached in mBitmap; each draw compares the canvas size against it to decide
     * whether the mask must be rebuilt.
     */
    int wight, heigth;
    Bitmap mBitmap = null;
    private Canvas mCanvas;
    private Paint mPaintDrawRund;
    private Paint mPaint;
    private Xfermode mXfermode;
             

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mCanvas = new Canvas();
        mPaintDrawRund = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDrawRund.setColor(Color.RED);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The offscreen layer keeps the DST_IN step from also clearing what is already drawn
            // beneath this view; restoreToCount(sc) composites the masked result back.
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);

            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }

            // A recycled bitmap cannot be drawn, so the placeholder resource is set instead, which
            // schedules a new draw; in this pass only the mask lands on the still empty layer.
            if (bitmap != null && bitmap.isRecycled()) {
                this.setImageResource(R.drawable.publish_bg);
            } else {
                super.onDraw(canvas);
            }

            
            mPaint.setXfermode(mXfermode);
   
            canvas.drawBitmap(makeRund(canvas.getWidth(), canvas.getHeight()), 0,0, mPaint);
            mPaint.setXfermode(null);
            canvas.restoreToCount(sc);
        } else {
            super.onDraw(canvas);
        }
    }   
    



    /**
     * Rebuilds the mask only when the size differs from the cached one or no mask exists yet. For
     * example, 200x100 twice reuses one bitmap, and 300x100 then allocates a new one. DST_IN uses
     * only the mask's alpha, so its red color never shows.
     */
    private Bitmap makeRund(int wight, int heigth) {
        LOGGER.k("RoundImage", "mBtitmap="+ mBitmap + ",w=" + wight + ",wight=" + this.wight + ",heght=" + this.heigth + ",h=" + heigth);
        if ((wight != this.wight || this.heigth != heigth) || mBitmap == null) {
          
                Bitmap bitmap = Bitmap.createBitmap(wight, heigth, Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(bitmap);
                float roundPx;
                    roundPx = 12;
            mCanvas.drawRoundRect(new RectF(0, 0, wight, heigth), roundPx, roundPx, mPaintDrawRund);
                mBitmap = bitmap;
                this.wight = wight;
                this.heigth = heigth;
        }
        return mBitmap;
    }
}
