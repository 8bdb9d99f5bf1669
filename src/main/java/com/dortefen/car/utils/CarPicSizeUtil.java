/*
 * Chooses picture size limits from the shorter side of a given width and height, in three tiers.
 */
package com.dortefen.car.utils;

public class CarPicSizeUtil {

	//最大的图片宽度或者高度
	public final int PIC_MIN_SIZE;
	//图片所占最大空间
	public final int PIC_MAX_MEMORRY_SIZE;
	//图片最大的像素
	public final int PIC_MAX_PIXELS;

	public CarPicSizeUtil(int picWidth , int picHeight){
		int minLength = picWidth<picHeight?picWidth:picHeight;
		if (minLength >= 1080) {
			PIC_MIN_SIZE = 1080;
			PIC_MAX_MEMORRY_SIZE = 1000;
		} else if (minLength >= 720) {
			PIC_MIN_SIZE = 720;
			PIC_MAX_MEMORRY_SIZE = 500;
		} else {
			PIC_MIN_SIZE = 480;
			PIC_MAX_MEMORRY_SIZE = 180;
		}
		// The pixel cap is the tier size squared times 4/3; for example, 1080 gives 1555200.
		PIC_MAX_PIXELS = PIC_MIN_SIZE*PIC_MIN_SIZE*4/3;
	}

}
