/*
 * Turns camera frames or bitmaps into decoded barcode text. The constructor installs hints for
 * every format, and setBarcodeType can later swap in a narrower format set. processData wraps a
 * YUV frame, and processBitmapData wraps the ARGB pixels of a bitmap. Both hand the luminance
 * source to decode, which binarizes it, runs the shared MultiFormatReader with the stored hints
 * and returns the text or null. The reader is the only shared state, so hint changes and decodes
 * are serialized on its monitor.
 */
package com.dortefen.wuxian.qrcodesdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The scan view the layouts use: decodes with ZXing (engine type 0, the only engine here), limited to
 * the barcode type set by {@link #setBarcodeType}.
 */
public class QRCodeView extends BaseQRCodeView {

    /**
     * setBarcodeType maps these values to format sets; any other value, 0 included, takes the
     * default branch and allows every format.
     */
    public static final int BARCODE_TYPE_ALL = 0;
    public static final int BARCODE_TYPE_ONE_DIMENSION = 1;
    public static final int BARCODE_TYPE_TWO_DIMENSION = 2;
    public static final int BARCODE_TYPE_QR_CODE = 3;

    public static final int ENGINE_TYPE_ZXING = 0;

    private final MultiFormatReader mReader = new MultiFormatReader();
    private int mEngineType = ENGINE_TYPE_ZXING;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBarcodeType(BARCODE_TYPE_ALL);
    }

    public void setBarcodeType(int barcodeType) {
        Collection<BarcodeFormat> formats;
        switch (barcodeType) {
            case BARCODE_TYPE_ONE_DIMENSION:
                formats = Arrays.asList(BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                        BarcodeFormat.CODE_128, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.ITF,
                        BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                break;
            case BARCODE_TYPE_TWO_DIMENSION:
                formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC,
                        BarcodeFormat.PDF_417);
                break;
            case BARCODE_TYPE_QR_CODE:
                formats = EnumSet.of(BarcodeFormat.QR_CODE);
                break;
            default:
                // An unknown value such as 7 behaves exactly like BARCODE_TYPE_ALL, since the
                // switch has no error branch.
                formats = EnumSet.allOf(BarcodeFormat.class);
                break;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER makes ZXing search more thoroughly, which costs time on each frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // The text is read as UTF-8 whenever the barcode itself does not declare a character set.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // Taking the reader's lock means new hints never land while decode is running on another
        // thread.
        synchronized (mReader) {
            mReader.setHints(hints);
        }
    }

    public void setEngineType(int engineType) {
        mEngineType = engineType;
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // The first width*height bytes of data are taken as the luminance plane. The crop is the
        // full frame from (0,0) and is not mirrored; a 640x480 frame reads 307200 bytes.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    @Override
    protected String processBitmapData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // This is one int per pixel; a 1080x1920 bitmap needs 2,073,600 ints. A stride of width
        // packs the rows back to back, which is what RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * decodeWithState reuses the hints from setBarcodeType instead of clearing them. Any
     * exception, such as no barcode being found, yields null. reset in finally prepares the reader
     * for the next frame, and the shared lock makes concurrent calls decode one at a time.
     */
    private String decode(LuminanceSource source) {
        synchronized (mReader) {
            try {
                Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (Exception e) {
                return null;
            } finally {
                mReader.reset();
            }
        }
    }
}
