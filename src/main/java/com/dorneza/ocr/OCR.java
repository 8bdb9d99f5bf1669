/*
 * Collects options for an ID-card capture through chained setters, and start copies them as Intent
 * extras under literal string keys into an Intent that opens IDCardDetectActivity. The result
 * callback does not travel in the Intent: setResultCallback writes it to the static
 * OcrSettings.callback, so it is shared across the process and the latest call from any OCR
 * instance wins. No setter validates its argument.
 */
package com.dorneza.ocr;

import android.content.Context;
import android.content.Intent;

import com.dorneza.ocr.support.OcrSettings;
import com.dorneza.ocr.activity.IDCardDetectActivity;

/**
 * 证件照识别入口
 */
public class OCR {

    /**
     * 证件照正面
     */
    public static final int FRONT = 0;

    /**
     * 证件照背面
     */
    public static final int BACK = 1;

    /**
     * 横屏
     */
    public static final int HORIZONTAL = 0;

    /**
     * 竖屏
     */
    public static final int VERTICAL = 1;

    /**
     * Default 0 (HORIZONTAL); sent as the ISVERTICAL extra, where 1 means VERTICAL.
     */
    private int orientation = HORIZONTAL;

    private int cardType = FRONT;

    /**
     * These three floats default to 0.5 and are forwarded unchanged as the CLEAR, IsIdcard and
     * InBound extras.
     */
    private float clear = 0.5f;

    private float isIdcard = 0.5f;

    private float inBound = 0.5f;

    private boolean isIgnoreHighlight = false;

    private boolean isIgnoreShadow = false;

    /**
     * 设置证件照类型，正面or背面
     *
     * @param cardType 证件照类型
     * @return OCR
     */
    public OCR setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public final OCR setClear(float clear) {
        this.clear = clear;
        return this;
    }

    public final OCR setInBound(float inBound) {
        this.inBound = inBound;
        return this;
    }

    public final OCR setIsIdcard(float isIdcard) {
        this.isIdcard = isIdcard;
        return this;
    }

    public final OCR setIsIgnoreHighlight(boolean isIgnoreHighlight) {
        this.isIgnoreHighlight = isIgnoreHighlight;
        return this;
    }

    public final OCR setIsIgnoreShadow(boolean isIgnoreShadow) {
        this.isIgnoreShadow = isIgnoreShadow;
        return this;
    }

    /**
     * 设置相机方向，竖屏or横屏
     *
     * @param orientation 方向
     * @return OCR
     */
    public OCR setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     * @return OCR
     */
    public OCR setResultCallback(ResultCallback callback) {
        // Stored in a static field rather than on this instance, so it outlives this builder and
        // is replaced by the next call.
        OcrSettings.callback = callback;
        return this;
    }

    /**
     * 开始识别
     *
     * @param context Context
     */
    public void start(Context context) {
        // The context should be an Activity, because no FLAG_ACTIVITY_NEW_TASK is added and
        // Android requires that flag when an activity is started from another kind of context.
        Intent intent = new Intent(context, IDCardDetectActivity.class);
        intent.putExtra("CARDSIDE", cardType);
        intent.putExtra("ISVERTICAL", orientation);
        intent.putExtra("CLEAR", clear);
        intent.putExtra("IsIdcard", isIdcard);
        intent.putExtra("InBound", inBound);
        intent.putExtra("IsIgnoreHighlight", isIgnoreHighlight);
        intent.putExtra("IsIgnoreShadow", isIgnoreShadow);
        context.startActivity(intent);
    }
}
