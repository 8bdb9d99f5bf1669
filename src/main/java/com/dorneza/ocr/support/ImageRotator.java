/*
 * Rotates NV21 frames by 90, 180 or 270 degrees and returns a new array of the same length. An
 * NV21 frame is a width*height luma plane followed by interleaved chroma pairs at half resolution.
 * rotate90 turns clockwise and rotate270 counterclockwise; both swap the dimensions, so the output
 * must be treated as height x width.
 */
package com.dorneza.ocr.support;

public class ImageRotator {

    /**
     * For 0, or any degree not listed, this returns data itself rather than a copy.
     */
    public static byte[] rotateNv21(byte[] data, final int width, final int height, final int degree) {

        byte[] result = data;

        switch (degree) {
            case 0:
                break;

            case 90:
                result = rotate90(data, width, height);
                break;

            case 180:
                result = rotate180(data, width, height);
                break;

            case 270:
                result = rotate270(data, width, height);
                break;
        }

        return result;
    }

    public static byte[] rotate90(final byte[] data, final int width, final int height) {
        // Expects even width and height, and data of at least width*height*3/2 bytes; the chroma
        // loop steps two columns at a time, starting from width-1.
        final byte[] mYuv = new byte[width * height * 3 / 2];

        int index = 0;
        int size = width * height;
        // Each output row is an input column read from bottom to top; for a 4x2 frame the first
        // two outputs are data[4] and then data[0].
        for (int w = 0; w < width; w++) {
            for (int h = height - 1; h >= 0; h--) {
                mYuv[index] = data[width * h + w];
                index++;
            }
        }

        // Chroma is filled from the last byte backwards, so each pair's second byte is written
        // first and the pair keeps its order.
        index = size * 3 / 2 - 1;
        for (int w = width - 1; w > 0; w -= 2) {
            for (int h = 0; h < height / 2; h++) {
                mYuv[index] = data[size + width * h + w];
                index--;
                mYuv[index] = data[size + width * h + (w - 1)];
                index--;
            }
        }

        return mYuv;
    }

    public static byte[] rotate180(final byte[] data, final int width, final int height) {
        final byte[] mYuv = new byte[width * height * 3 / 2];

        int index = 0;
        int size = width * height;
        // Luma is reversed byte by byte.
        for (int p = size - 1; p >= 0; p--) {
            mYuv[index] = data[p];
            index++;
        }

        // 色度平面紧接亮度平面写入
        for (int p = size * 3 / 2 - 1; p >= size; p -= 2) {
            // Pairs are taken from the end but copied in their own order, so the two chroma bytes
            // are not swapped; for a 2x2 frame p starts at 5 and copies data[4] and then data[5].
            mYuv[index] = data[p - 1];
            index++;
            mYuv[index] = data[p];
            index++;
        }

        return mYuv;
    }

    public static byte[] rotate270(final byte[] data, final int width, final int height) {
        final byte[] mYuv = new byte[width * height * 3 / 2];

        int index = 0;
        int size = width * height;

        // Output rows are input columns taken from the rightmost one, each read from top to
        // bottom.
        for (int w = width - 1; w >= 0; w--) {
            for (int h = 0; h < height; h++) {
                mYuv[index] = data[width * h + w];
                index++;
            }
        }

        // Here chroma is filled forwards from the end of luma, and each pair is copied in its own
        // order.
        index = size;
        for (int w = width - 1; w > 0; w -= 2) {
            for (int h = 0; h < height / 2; h++) {
                mYuv[index] = data[size + width * h + (w - 1)];
                index++;
                mYuv[index] = data[size + width * h + w];
                index++;
            }
        }

        return mYuv;
    }
}
