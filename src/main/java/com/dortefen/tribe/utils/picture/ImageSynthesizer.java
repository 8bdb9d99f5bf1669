/*
 * Renders fixed-size share cover bitmaps. Each method draws the same header strip: a stretched
 * background resource, a circle-clipped avatar, the author name on the left and an optional date
 * on the right. It then fills the area below, either with a bordered panel of wrapped text or with
 * a cropped picture. Sizes come from the dp and sp constants, converted through ScreenUtils with
 * the context from WubaTribeInitializer. Both methods return a new ARGB_8888 bitmap and only read
 * the bitmaps passed in.
 */
package com.dortefen.tribe.utils.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dortefen.tribe.R;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.utils.ScreenUtils;

import java.util.regex.Pattern;

public class ImageSynthesizer {

    /**
     * Margin unit reused for the avatar radius, the name and date offsets, the text inset and the
     * border widths.
     */
    private static final int COMMON_MARGIN_DP = 8;

    // 默认文字大小
    private static final int COMMON_TEXT_SIZE_SP = 12;

    // 分享封面宽度210dp
    private static final int IMAGE_WIDTH_VALUE_DP = 210;

    // 分享封面高度168dp
    private static final int IMAGE_HEIGHT_VALUE_DP = 168;

    // 头部高度28dp
    private static final int IMAGE_HEAD_HEIGHT_DP = 28;

    /**
     * 图片上生成文字
     *
     * @param text       简介文字
     * @param headImage  作者头像
     * @param authorName 作者名字
     * @param dateOfPost 发布日期
     */
    public static Bitmap generateImageWithText(String text, Bitmap headImage, String authorName, String dateOfPost) {
        final Context context = WubaTribeInitializer.getContext();

        final int imageWidth = ScreenUtils.dip2px(context, IMAGE_WIDTH_VALUE_DP);
        final int imageHandHeight = ScreenUtils.dip2px(context, IMAGE_HEAD_HEIGHT_DP);
        final int commonMarginPx = ScreenUtils.dip2px(context, COMMON_MARGIN_DP);
        final float commonTextSizePx = ScreenUtils.sp2px(context, COMMON_TEXT_SIZE_SP);

        // 过滤特殊字符
        String filterStr = text;
        if (text != null) {
            // Carriage returns and line feeds are removed, among other matched sequences, so the
            // layout breaks lines only by width.
            filterStr = Pattern.compile("\"\\t|\\r|\\n|\\\\s*\"").matcher(text).replaceAll("");
        }
        // A null text becomes empty, so both StaticLayout paths below always get a non-null source
        // and a valid length.
        if (filterStr == null) {
            filterStr = "";
        }

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(commonTextSizePx);
        // 灰色#FF666666
        paint.setColor(Color.parseColor("#FF666666"));
        StaticLayout staticLayout = null;

        // Wrap width is the cover width minus four margins. With a 16px margin and a 420px cover
        // that is 356px; the text drawn at 2.5 margins (40px) then ends at 396px, inside the white
        // panel that ends at 404px. Only this path caps the text at six lines with an ending
        // ellipsis; both paths use a 1.3 line-spacing multiplier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0及以上用Builder来生成StaticLayout
            StaticLayout.Builder builder = StaticLayout.Builder
                    .obtain(filterStr, 0,
                            filterStr.length(), paint, imageWidth - commonMarginPx * 4)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setMaxLines(6)
                    .setLineSpacing(0, 1.3f)
                    .setEllipsize(TextUtils.TruncateAt.END);
            staticLayout = builder.build();
        } else {
            // Below API 23 the constructor sets no line limit, so text running past the panel is
            // cut only by the bitmap's bottom edge.
            staticLayout = new StaticLayout(filterStr, 0,
                    filterStr.length(), paint, imageWidth - commonMarginPx * 4,
                    Layout.Alignment.ALIGN_NORMAL, 1.3f, 0, true);
        }


        // 所有高度
        final int imageHeight = ScreenUtils.dip2px(context, IMAGE_HEIGHT_VALUE_DP);

        // 顶部
        int top = imageHandHeight;
        // 图片左上x坐标
        int leftTopX = 0;
        // 图片左上y坐标
        int leftTopY = 0;
        // 圆形头像半径
        int radius;
        // 创建底图
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        // 头部背景图
        Bitmap bitmapHeadBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.tribe_share_cover_bg);

        Paint paintPic = new Paint();
        paintPic.setAntiAlias(true);// 抗锯齿
        Canvas canvas = new Canvas(bitmap);
        // 设置背景为白色
        canvas.drawColor(Color.WHITE);

        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // smoothing the stretched header background.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 画头部背景图
        // 对图片进行拉伸,缩放，实现适配
        canvas.drawBitmap(bitmapHeadBg, new Rect(0, 0, bitmapHeadBg.getWidth(), bitmapHeadBg.getHeight()), new Rect(0, 0, imageWidth, imageHandHeight), paintPic);

        // 画头像
        leftTopX = commonMarginPx;
        // The avatar square is two margins wide and centred vertically in the header. With a 56px
        // header and a 16px margin it spans (16,12) to (48,44).
        leftTopY = (imageHandHeight >> 1) - commonMarginPx;
        radius = commonMarginPx;

        RectF rect = new RectF(leftTopX, leftTopY, leftTopX + commonMarginPx * 2, leftTopY + commonMarginPx * 2);
        // Drawing into an offscreen layer lets SRC_IN keep avatar pixels only where the circle was
        // just painted. The circle, centred at two margins across and half the header down with a
        // one-margin radius, is inscribed in that square. restoreToCount then composites the round
        // avatar onto the cover.
        int layerId = canvas.saveLayer(rect, paintPic, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawCircle(commonMarginPx * 2, (imageHandHeight >> 1), radius, paintPic);
        paintPic.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(headImage, null, rect, paintPic);
        paintPic.setXfermode(null);
        canvas.restoreToCount(layerId);
        // reset clears the xfermode, colour and anti-alias flag, which is why anti-aliasing is
        // turned on again below.
        paintPic.reset();

        // 画作者姓名
        paintPic.setTextSize(commonTextSizePx);
        paintPic.setColor(Color.parseColor("#FFC29C59"));
        paintPic.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paintPic.getFontMetrics();
        // Subtracting half of the top and bottom font metrics (top is negative) centres the glyph
        // box on the header's midline, for both the name and the date.
        float baseline = (imageHandHeight >> 1) - fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
        canvas.save();
        // The name starts half a margin to the right of the avatar, which ends at three margins.
        canvas.drawText(authorName, (float) (commonMarginPx * 3.5), baseline, paintPic);
        if (!TextUtils.isEmpty(dateOfPost)) {
            // 画时间标注
            Rect rectDate = new Rect();
            paintPic.getTextBounds(dateOfPost, 0, dateOfPost.length(), rectDate);
            // The date is right-aligned one margin from the cover's right edge, using the width of
            // its measured text bounds.
            canvas.drawText(dateOfPost, imageWidth - rectDate.width() - commonMarginPx, baseline, paintPic);
        }
        canvas.restore();

        // 填充底部
        canvas.save();
        canvas.translate(0, top);
        paintPic.setColor(Color.parseColor("#FFFFFCEC"));
        // The cream fill covers everything under the header. The white panel drawn next is inset
        // by one margin on the left, right and bottom, so a cream border remains.
        canvas.drawRect(0, 0, imageWidth, imageHeight - imageHandHeight, paintPic);
        canvas.restore();

        // 画白色背景区域
        canvas.save();
        canvas.translate(commonMarginPx, top);
        paintPic.setColor(Color.WHITE);
        canvas.drawRect(0, 0, imageWidth - commonMarginPx * 2, imageHeight - commonMarginPx - imageHandHeight, paintPic);
        canvas.restore();

        // 画文字
        canvas.save();
        // The text origin is 2.5 margins from the left and one margin below the header, which puts
        // it half a margin inside the white panel on the left.
        canvas.translate((float) (commonMarginPx * 2.5), imageHandHeight + commonMarginPx);
        staticLayout.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * 图片分享封面制作
     */
    public static Bitmap generateImageWithPic(Bitmap bitmap, Bitmap headImage, String name, String date) {
        final Context context = WubaTribeInitializer.getContext();
        // A null picture fails here, before anything is drawn.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // 所有宽度
        final int imageWidth = ScreenUtils.dip2px(context, IMAGE_WIDTH_VALUE_DP);
        final int imageHeight = ScreenUtils.dip2px(context, IMAGE_HEIGHT_VALUE_DP);
        final int imageHeadHeight = ScreenUtils.dip2px(context, IMAGE_HEAD_HEIGHT_DP);
        final int commonMargin = ScreenUtils.dip2px(context, COMMON_MARGIN_DP);

        final float commonTextSize = ScreenUtils.sp2px(context, COMMON_TEXT_SIZE_SP);

        // 创建底图
        Bitmap targetBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        // 头部背景图
        Bitmap bitmapHeadBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.tribe_share_cover_bg);

        // 画头像
        Paint paintPic = new Paint();

        paintPic.setAntiAlias(true); // 抗锯齿
        Canvas canvas = new Canvas(targetBitmap);
        // 设置背景为白色
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 画头部背景图
        // 对图片进行拉伸,缩放，实现适配
        canvas.drawBitmap(bitmapHeadBg, new Rect(0, 0, bitmapHeadBg.getWidth(), bitmapHeadBg.getHeight()), new Rect(0, 0, imageWidth, imageHeadHeight), paintPic);

        // 左上x坐标
        int leftTopX = commonMargin;
        // 左上y坐标
        int leftTopY = (imageHeadHeight >> 1) - commonMargin;
        // 半径
        int radius = commonMargin;
        // 半径高度
        int radiusHeight = commonMargin;
        // 画头像
        RectF rect = new RectF(leftTopX, leftTopY, leftTopX + commonMargin * 2, leftTopY + radiusHeight * 2);
        int layerId = canvas.saveLayer(rect, paintPic, Canvas.ALL_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawCircle(commonMargin * 2, imageHeadHeight >> 1, radius, paintPic);
        paintPic.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(headImage, null, rect, paintPic);
        paintPic.setXfermode(null);
        canvas.restoreToCount(layerId);
        paintPic.reset();
        // 画作者姓名
        paintPic.setTextSize(commonTextSize);
        paintPic.setColor(Color.parseColor("#FFC29C59"));
        paintPic.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = paintPic.getFontMetrics();

        float baseline = (imageHeadHeight >> 1) - fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
        canvas.save();
        canvas.drawText(name, (float) (commonMargin * 3.5), baseline, paintPic);
        if (!TextUtils.isEmpty(date)) {
            // 画时间标注
            Rect rectDate = new Rect();
            paintPic.getTextBounds(date, 0, date.length(), rectDate);
            canvas.drawText(date, imageWidth - rectDate.width() - commonMargin, baseline, paintPic);
        }

        canvas.restore();

        // 画图片内容
        canvas.save();
        Rect rectPic = new Rect();
        // targetHeight is the source height whose aspect ratio matches the content area at the
        // source's full width. For a 420x280px content area and a 1000x1500 source it is
        // 280*1000/420 = 666.
        int targetHeight = (imageHeight - imageHeadHeight) * width / imageWidth;
        if (targetHeight < height) {
            // A taller source is cropped to a vertically centred band: top = (1500-666)>>1 = 417,
            // so rows 417 to 1083 are used.
            int top = (height - targetHeight) >> 1;
            rectPic.set(0, top, width, top + targetHeight);
        } else {
            rectPic.set(0, 0, width, targetHeight);
        }
        // 画入图片
        canvas.drawBitmap(bitmap, rectPic, new Rect(0, imageHeadHeight, imageWidth, imageHeight), paintPic);

        canvas.restore();
        return targetBitmap;
    }
}
