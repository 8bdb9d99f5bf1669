/*
 * Static helpers for photos and bitmaps. They name capture files by timestamp, read EXIF rotation
 * and rotate bitmaps, downsample a file or resource to fit a box, re-encode as JPEG under a size
 * cap, crop, and fetch an image through Fresco. Scaling runs in three steps: getResizedDimension
 * picks a target box that keeps the aspect ratio, findBestSampleSize picks a power-of-two decode
 * factor, and an exact resize follows only if needed. compressImage2File(File, ...) chains that
 * scaling with the quality-lowering writer. saveMultiDataSource tries Fresco's disk caches through
 * getFrescoDiskCache before asking the image pipeline for the encoded bytes, and reports through
 * OnPicItemCompleteListener.
 */
package com.dortefen.car.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.tradeline.utils.DetailImageDownloadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils extends DetailImageDownloadUtil{

	// 大图命名
	@SuppressLint("SimpleDateFormat")
	public static File getImageFile(Context context) {
		// Only a File object is built here; nothing is created on disk. The millisecond timestamp
		// keeps names apart unless two calls land in the same millisecond.
		String topicFileDirectory = FileUtils.getDir(context, "pic");
		String photoFileName = new SimpleDateFormat("yyyyMMdd_HHmmssSSS")
				.format(new Date());
		File photoFile = new File(topicFileDirectory + File.separator + "IMG_"
				+ photoFileName + ".jpg");
		return photoFile;
	}

	public static File getImageFile(Context context, String photoFileName) {
		// Uses the same naming scheme with a stem the caller chooses: a stem of "abc" gives <pic
		// dir>/IMG_abc.jpg.
		String topicFileDirectory = FileUtils.getDir(context, "pic");
		File photoFile = new File(topicFileDirectory + File.separator + "IMG_"
				+ photoFileName + ".jpg");
		return photoFile;
	}

	public static Uri generatePhotoUriForSystem() {
		String systemAlbumDir = AlbumUtils.getSystemAlbumDir();
		String picFileName = new SimpleDateFormat("yyyy_MM_dd_HHmmssSSS")
				.format(new Date(System.currentTimeMillis())) + ".jpg";
		Uri saveUri = Uri.fromFile(new File(systemAlbumDir, picFileName));
		return saveUri;
	}

	/**
	 * 读取图片的旋转的角度
	 *
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation values map to a degree. NORMAL, the mirrored
			// orientations and an unreadable file (caught below) all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照指定的角度进行旋转
	 *
	 * @param bitmap
	 *            需要旋转的图片
	 * @param degree
	 *            指定的旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Bitmap finalBitmap;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// With the full source rectangle, createBitmap computes the rotated bounds, so a 90 degree
		// turn of a 400x300 bitmap gives 300x400.
		matrix.postRotate(degree);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		try {
			finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			finalBitmap = null; // 内存不足时不旋转
		}
		if (finalBitmap == null) {
			finalBitmap = bitmap;
		}
		// The input is recycled only when a different bitmap came back, so callers must not use
		// the bitmap they passed in unless it is the one returned. The identity check stops the
		// result from being recycled when createBitmap returns the source itself.
		if (bitmap != finalBitmap) {
			bitmap.recycle();
		}
		return finalBitmap;
	}

	/**
	 * 将要保存的Bitmap进行压缩并写入文件
	 *
	 * @param fullBmp
	 *            原始图片
	 * @return 保存成功则返回true
	 */
	public static boolean compressImage2File(Bitmap fullBmp, File srcFile, int nMaxSizeKb) {
		try {
			// The output file is opened before any encoding, so a path that cannot be opened
			// returns false straight away.
			FileOutputStream fos = new FileOutputStream(
					srcFile.getAbsolutePath());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			fullBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Size is checked in whole kilobytes by integer division. With nMaxSizeKb 100,
			// anything from 102400 to 103423 bytes counts as 100 KB and passes. Quality drops by
			// 10 per pass: 100, 90, ... 0.
			while (baos.toByteArray().length / 1024 > nMaxSizeKb) {
				baos.reset();
				options -= 10;
				// If even quality 0 is over the limit, the search stops, options is set back to
				// 10, and the file is written at quality 10 whatever its size.
				if (options < 0) {
					options = 10;
					fullBmp.compress(Bitmap.CompressFormat.JPEG, 10, baos);
					break;
				}
				fullBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			try {
				// The bitmap is encoded again straight into the file at the chosen quality, rather
				// than writing the buffered bytes. For example, with a 100 KB cap, if 100 gives
				// 300 KB, 90 gives 150 KB and 80 gives 90 KB, the file is written at quality 80.
				fullBmp.compress(Bitmap.CompressFormat.JPEG, options, fos);
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 从给定的File得到缩放后的Bitmap并进行压缩返回结果保存到给定的file
	 *
	 * @param srcFile
	 *            原始文件
	 * @param desFile
	 *            进行压缩后保存的file
	 * @param desWidth
	 * @param desHeight
	 * @param nMaxSizeKb
	 * @return 保存成功则返回true
	 */
	public static boolean compressImage2File(final File srcFile, File desFile, int desWidth,
                                             int desHeight, int nMaxSizeKb) {
		// Returns false only when decoding fails; the scaled bitmap goes to the writer and is not
		// recycled here.
		Bitmap scaledBitmap = getScaledBitmap(srcFile, desWidth, desHeight);
		if (scaledBitmap == null) {
			return false;
		}
		return compressImage2File(scaledBitmap, desFile, nMaxSizeKb);
	}

	/**
	 * 从给定的filePath得到图片
	 *
	 * @param filePath
	 * @param desWidth
	 * @param desHeight
	 * @return
	 */
	public static Bitmap getScaledBitmap(final String filePath, int desWidth,
                                         int desHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
		// The first pass reads only the header into outWidth and outHeight, without allocating
		// pixels.
		BitmapFactory.decodeFile(filePath, options);
		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;

		// Each axis is computed with the roles swapped so that both fit inside the box at the
		// source aspect ratio: 4000x3000 into 1000x1000 gives 1000 wide and (int)(1000 /
		// (4000/3000)) = 750 high.
		int resizedWidth = getResizedDimension(desWidth, desHeight, actualWidth,
				actualHeight);
		int resizedHeight = getResizedDimension(desHeight, desWidth, actualHeight,
				actualWidth);
		options.inJustDecodeBounds = false;
		// Shrinks the decode by a power of two without going below the target; for 4000x3000 down
		// to 1000x750 the factor is 4, which decodes to exactly 1000x750.
		options.inSampleSize = findBestSampleSize(actualWidth, actualHeight,
				resizedWidth, resizedHeight);
		Bitmap tempBitmap = BitmapFactory.decodeFile(filePath, options);
		if (tempBitmap == null) {
			return null;
		}
		// The exact resize runs only when the sampled decode is still larger on some axis. Images
		// no larger than the target are returned as decoded, not enlarged, even though the
		// computed target may exceed them.
		if ((tempBitmap.getWidth() > resizedWidth)
				|| (tempBitmap.getHeight() > resizedHeight)) {
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(tempBitmap,
					resizedWidth, resizedHeight, true);
			// The intermediate decode is recycled at once, since only the resized copy is
			// returned.
			tempBitmap.recycle();
			tempBitmap = resizedBitmap;
		}
		return (tempBitmap);
	}

	/**
	 * 从给定的File得到图片
	 *
	 * @param srcFile
	 *            原始文件
	 * @param desWidth
	 * @param desHeight
	 * @return
	 */
	public static Bitmap getScaledBitmap(final File srcFile, int desWidth,
                                         int desHeight) {
		return getScaledBitmap(srcFile.getAbsolutePath(), desWidth, desHeight);
	}

	/**
	 * Decodes the given image resource, resizes it to the desired width and
	 * height, and returns it. Returns null if the image could not be decoded.
	 *
	 * @param context
	 *            the application context
	 * @param resId
	 *            the image resource id
	 * @param desWidth
	 *            the desired width of the actual image
	 * @param desHeight
	 *            the desired height of the actual image
	 * @return scaled Bitmap
	 */
	public static Bitmap getScaledBitmap(final Context context, final int resId,
			int desWidth, int desHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Does the same as the file-path variant, but reads bounds and pixels from a resource; a
		// failed decode returns null.
		BitmapFactory.decodeResource(context.getResources(), resId, options);

		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;

		int resizedWidth = getResizedDimension(desWidth, desHeight, actualWidth,
				actualHeight);
		int resizedHeight = getResizedDimension(desHeight, desWidth, actualHeight,
				actualWidth);
		options.inJustDecodeBounds = false;
		options.inSampleSize = findBestSampleSize(actualWidth, actualHeight,
				resizedWidth, resizedHeight);
		Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(),
				resId, options);
		if (tempBitmap == null) {
			return null;
		}
		if ((tempBitmap.getWidth() > resizedWidth)
				|| (tempBitmap.getHeight() > resizedHeight)) {
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(tempBitmap,
					resizedWidth, resizedHeight, true);
			tempBitmap.recycle();
			tempBitmap = resizedBitmap;
		}
		return (tempBitmap);
	}

	/**
	 * Returns the largest power-of-two divisor for use in downscaling a bitmap
	 * that will not result in the scaling past the desired dimensions.
	 *
	 * @param actualWidth
	 *            Actual width of the bitmap
	 * @param actualHeight
	 *            Actual height of the bitmap
	 * @param desiredWidth
	 *            Desired width of the bitmap
	 * @param desiredHeight
	 *            Desired height of the bitmap
	 */
	public static int findBestSampleSize(int actualWidth, int actualHeight,
			int desiredWidth, int desiredHeight) {
		// The smaller of the two ratios limits the factor, so neither axis falls below its target.
		// A ratio of 3.9 gives 2, and any ratio below 2 (including upscaling, below 1) gives 1.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	/**
	 * 得到实际的图片宽高
	 *
	 * @param filePath
	 * @return
	 */
	public static int[] getActualImageDimension(String filePath) {
		int[] dm = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Decodes bounds only, so no pixels are allocated; the result is {width, height}.
		BitmapFactory.decodeFile(filePath, options);
		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;

		dm[0] = actualWidth;
		dm[1] = actualHeight;
		return dm;
	}
	public static int[] getActualImageDimension(Context context, int resId) {
		int[] dm = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		int actualWidth = options.outWidth;
		int actualHeight = options.outHeight;

		dm[0] = actualWidth;
		dm[1] = actualHeight;
		return dm;
	}

	/**
	 * 根据屏幕计算出的要求宽高计算要压缩后的图片的真实宽高
	 *
	 * @param fileName
	 * @param desireWidth
	 * @param desireHeight
	 * @return int[0]-desireWidth int[1]-desireHeight
	 */
	public static int[] getDesiredImageDimension(String fileName,
			int desireWidth, int desireHeight) {
		int dm[] = new int[2];
		int[] dmActual = getActualImageDimension(fileName);
		// Square or landscape images fix the width at desireWidth and derive the height; portrait
		// images fix the height at desireHeight, so the other desired value is ignored. For
		// 4000x3000 with desireWidth 1080 the result is {1080, 810}. The long side takes the
		// desired value even when the image is smaller; a desired value of 0 keeps the actual
		// size.
		if (dmActual[0] >= dmActual[1]) {
			dm[0] = getResizedDimension(desireWidth, 0, dmActual[0],
					dmActual[1]);
			dm[1] = getResizedDimension(0, desireWidth, dmActual[1],
					dmActual[0]);
		} else {
			dm[1] = getResizedDimension(desireHeight, 0, dmActual[1],
					dmActual[0]);
			dm[0] = getResizedDimension(0, desireHeight, dmActual[0],
					dmActual[1]);
		}
		return dm;
	}

	/**
	 * 自定义裁剪
	 *
	 * @param bitmap
	 * @param x
	 *            //开始的x坐标
	 * @param y
	 *            //开始的y坐标
	 * @param dx
	 *            //要裁剪的宽度
	 * @param dy
	 *            //要裁剪的高度
	 * @param recycle
	 *            是否回收
	 * @return
	 */
	public static Bitmap cropBitmapCustom(Bitmap bitmap, int x, int y, int dx,
                                          int dy, boolean recycle) {
		// Width and height are clamped so the crop stops at the right and bottom edges: on a
		// 100-pixel-wide bitmap, x 80 with dx 50 gives a 20-pixel-wide crop. x and y must already
		// lie inside the bitmap.
		int newX = x + dx > bitmap.getWidth() ? bitmap.getWidth() - x : dx;
		int newY = y + dy > bitmap.getHeight() ? bitmap.getHeight() - y : dy;
		Bitmap outBitmap = Bitmap.createBitmap(bitmap, x, y, newX, newY);
		// The source is recycled only on request, and only when createBitmap returned a different
		// object, so a crop covering the whole bitmap does not recycle its own result.
		if (recycle && bitmap != null && !bitmap.equals(outBitmap)
				&& !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return outBitmap;
	}

	public static void saveMultiDataSource(Context context, Uri uri, final OnPicItemCompleteListener picItemS) {
		//获取缓存
		File frescoDiskCache = getFrescoDiskCache(uri);
		if (frescoDiskCache != null) {
			try {
				String picFile = ImageUtils.copyFile(context, frescoDiskCache, ImageUtils.generateFile());
				picItemS.onComplete(BitmapFactory.decodeFile(picFile));
			} catch (Exception e) {
				LOGGER.d("DetailImageDownloadUtil", "复制图片出错" + e.getMessage());
				// A failed copy is logged and the listener is still called once.
				picItemS.onComplete(BitmapFactory.decodeFile(""));
			}
		} else {
			// On a cache miss, the encoded bytes are requested from the pipeline.
			// CallerThreadExecutor below runs the callbacks on whatever thread delivers the
			// result, so the listener may be called off the main thread.
			DataSource<CloseableReference<PooledByteBuffer>> encodedImage = FrescoWubaCore.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), context);
			DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber = new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
				@Override
				protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
					// An unfinished result is reported to the listener as null without being read.
					if (!dataSource.isFinished()) {
						picItemS.onComplete(null);
						return;
					}
					CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
					if (ref != null) {
						// The pooled buffer is copied into a heap array in 1000-byte reads and
						// decoded at full size, with no sampling.
						PooledByteBuffer clone = ref.get();
						InputStream inputStream = new PooledByteBufferInputStream(clone);
						ByteArrayOutputStream outStream = null;
						byte[] bteA;
						int len;
						try {
							outStream = new ByteArrayOutputStream(1000);
							bteA = new byte[1000];
							while ((len = inputStream.read(bteA)) != -1) {
								outStream.write(bteA, 0, len);
							}
							Bitmap bitmapSrc = BitmapFactory.decodeByteArray(outStream.toByteArray(), 0, outStream.size());
							picItemS.onComplete(bitmapSrc);
						} catch (Exception e) {
							picItemS.onComplete(null);
							e.printStackTrace();
						} finally {
							try {
								inputStream.close();
								if (outStream != null) {
									outStream.close();
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							// Closing the reference in finally releases the pooled buffer whether
							// or not decoding succeeded.
							CloseableReference.closeSafely(ref);
						}
					}
				}

				@Override
				protected void onFailureImpl(DataSource dataSource) {
					picItemS.onComplete(null);
				}
			};
			encodedImage.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
		}
	}

	private static File getFrescoDiskCache(Uri uri) {
		if (uri == null) {
			return null;
		}
		// The key is derived from the request URI with no caller context. The main file cache is
		// checked before the small-image cache.
		CacheKey encodedCacheKey = CdnAwareCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
		BinaryResource pickResource = null;
		if (FrescoWubaCore.getImagePipelineFactory().getMainFileCache().hasKey(encodedCacheKey)) {
			pickResource = FrescoWubaCore.getImagePipelineFactory().getMainFileCache().getResource(encodedCacheKey);
		} else if (FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().hasKey(encodedCacheKey)) {
			pickResource = FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().getResource(encodedCacheKey);
		}
		// The cast expects cache entries to be file-backed; null means neither cache holds the
		// key.
		return pickResource == null ? null : ((FileBinaryResource) pickResource).getFile();
	}

	public interface OnPicItemCompleteListener {
		/**
		 * Receives the decoded bitmap, or null for an unfinished result or a failed fetch or
		 * decode.
		 */
		void onComplete(Bitmap bitmap);
	}

	public static Bitmap getBtmFromView(View view) {
		// The drawing cache is left enabled after the call.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmCache = view.getDrawingCache();
		return bmCache;
	}

	/**
	 * 通过原始图片的宽高比确定要转换大小的宽高
	 *
	 * @param maxPrimary
	 *            需要进行转换主要的最大宽或高
	 * @param maxSecondary
	 *            另外一个
	 * @param actualPrimary
	 *            实际的图片主要宽或高
	 * @param actualSecondary
	 *            另外一个
	 */
	public static int getResizedDimension(final int maxPrimary,
			int maxSecondary, int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}
		if (maxPrimary == 0) {
			// Only the secondary bound is set, so the primary is scaled by the same factor:
			// primary 3000, secondary 4000 and bound 1080 give 3000 * 1080 / 4000 = 810.
			return (int) (actualPrimary * ((double) maxSecondary / (double) actualSecondary));
		}

		if (maxSecondary == 0) {
			// Only the primary bound is set, so it is returned as it is, whatever the actual size.
			return maxPrimary;
		}
		// With both bounds set, the primary side takes maxPrimary unless that pushes the secondary
		// past maxSecondary; then the primary shrinks to keep the ratio. For primary 3000,
		// secondary 4000 and bounds 1000/1000: ratio 1.333, 1000 * 1.333 > 1000, so the result is
		// 750. The result is not capped at the actual size.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}
}
