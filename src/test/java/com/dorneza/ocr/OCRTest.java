/*
 * Robolectric test that the OCR builder's start launches IDCardDetectActivity with its settings as
 * intent extras and stores the result callback in OcrSettings. It builds a real activity, chains
 * the setters, then reads the next started intent from the activity's shadow.
 */
package com.dorneza.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorneza.ocr.activity.IDCardDetectActivity;
import com.dorneza.ocr.support.OcrSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OCRTest {

    /** The builder opens the capture screen with side, orientation and thresholds. */
    @Test
    public void startOpensCaptureScreenWithSettings() {
        // setup takes the activity through create, start and resume so that it can start another
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A no-op lambda, because only its identity matters for the assertSame check.
        ResultCallback callback = json -> { };

        new OCR().setCardType(OCR.BACK).setOrientation(OCR.VERTICAL)
                .setClear(0.7f).setIsIdcard(0.6f).setInBound(0.8f)
                .setIsIgnoreHighlight(true).setIsIgnoreShadow(false)
                .setResultCallback(callback).start(activity);

        // Under Robolectric no activity is launched; the shadow records the intent so the test can
        // read it.
        Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(IDCardDetectActivity.class.getName(), intent.getComponent().getClassName());
        // Extra keys are case-sensitive ("CARDSIDE", "IsIdcard"), so a mismatched key falls back
        // to the default and fails the check.
        assertEquals(OCR.BACK, intent.getIntExtra("CARDSIDE", -1));
        assertEquals(OCR.VERTICAL, intent.getIntExtra("ISVERTICAL", -1));
        // A zero delta demands the exact float, which holds because the value is stored and read
        // back unchanged.
        assertEquals(0.7f, intent.getFloatExtra("CLEAR", 0f), 0f);
        assertEquals(0.6f, intent.getFloatExtra("IsIdcard", 0f), 0f);
        assertEquals(0.8f, intent.getFloatExtra("InBound", 0f), 0f);
        assertTrue(intent.getBooleanExtra("IsIgnoreHighlight", false));
        // OcrSettings.callback is static, and it must hold the very instance that was passed in.
        assertSame(callback, OcrSettings.callback);
    }
}
