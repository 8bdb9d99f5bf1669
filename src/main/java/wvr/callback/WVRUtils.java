/*
 * Static helpers for a room-based call client: logging, AES encryption of strings to Base64,
 * runtime permission checks, bitmap processing for a blurred, screen-shaped thumbnail and a
 * circular avatar, a one-button dialog, GLES shader loading, and HTTP calls for orders and rooms.
 * Each network helper checks its inputs, builds a String-to-Object body map, posts it through
 * OrderApi, ChatApi or ChatHttpClient, and turns the ResponseCallback outcome into a result code
 * on the caller's callback. Several room calls report 10001 for bad input, 10002 for an unparsable
 * reply and 10003 for a transport error. The WVRCallCommand is shared, mutable state: joinRoom
 * writes the client id and RTC token into it, and getRoomState fills its room info and, through
 * updateUserInfo, replaces its sender or callee entry. blurBitmap divides by viewportWidth and
 * viewportHeight, so both must be set to nonzero values first.
 */
package wvr.callback;

import protocol.util.BackgroundExecutor;
import protocol.util.DialogClickListener;
import protocol.util.PermissionCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.dortefen.wblog.WLog;
import com.dortefen.wvrchat.R;
import com.dortefen.wvrchat.api.WVRCallback;
import com.dortefen.wvrchat.command.WVRCallCommand;
import com.dortefen.wvrchat.command.WVRInviteParam;
import com.dortefen.wvrchat.command.WVRMultiRoomInfo;
import com.dortefen.wvrchat.command.WVRPair;
import com.dortefen.wvrchat.command.WVRTypeManager;
import com.dortefen.wvrchat.command.WVRUserInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import a.a.a.d.c.ResponseCallback;
import wvr.http.chat.ChatApi;
import wvr.http.chat.ChatHttpClient;
import wvr.http.order.OrderApi;

public class WVRUtils {
    /**
     * Created together with backgroundExecutor, under the class lock, the first time
     * runOffMainThread is called on the main thread.
     */
    public static Handler mainHandler;
    /**
     * Lazily created by runOffMainThread and then reused for every later call made from the main
     * thread.
     */
    public static Executor backgroundExecutor;
    public static Context appContext;

    // viewport width
    public static int viewportWidth;

    // viewport height
    public static int viewportHeight;

    /**
     * Every debug line goes out under the fixed "WVRChat" tag and the WRTC category, so all
     * messages from these helpers can be filtered together.
     */
    public static void logDebug(String msg){
        WLog.d("WVRChat", WLog.WLOG_CATE_WRTC, msg);
    }

    public static void logError(String msg){
        WLog.e("WVRChat", WLog.WLOG_CATE_WRTC, msg);
    }

    /**
     * Returns "" for null or empty input, and also when UTF-8 encoding fails. Otherwise aesEncrypt
     * zero-pads and encrypts the bytes, and the result is encoded with only the URL_SAFE flag set,
     * so Android's Base64 keeps '=' padding and inserts line breaks.
     */
    public static String encryptToBase64(String str) {
        if(TextUtils.isEmpty(str)){
            return "";
        }

        try {
            return Base64.encodeToString(aesEncrypt(str.getBytes("UTF-8")), Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports through callback.onResult: true at once below Android M, or when nothing is denied.
     * If ordinary runtime denials exist, it starts the system request and returns without calling
     * the callback; the outcome then arrives in the activity's permission-result handler under
     * requestCode. It reports false when only app-op denials exist or when the request itself
     * throws.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查每一个权限
            ArrayList<String> appOpDenied = null;
            ArrayList<String> denied = null;
            for(String permission : permissions) {
                // PermissionChecker tells apart a runtime denial and a denial by app-ops; a
                // granted permission falls through to the default branch and is not collected.
                switch (PermissionChecker.checkSelfPermission(activity, permission)) {
                    case PermissionChecker.PERMISSION_DENIED_APP_OP:{
                        if(appOpDenied == null){
                            appOpDenied = new ArrayList<>();
                        }
                        appOpDenied.add(permission);
                    break;
                    }
                    case PermissionChecker.PERMISSION_DENIED:{
                            if (denied == null) {
                                denied = new ArrayList<>();
                            }
                            denied.add(permission);
                        break;
                    }
                    default:
                        break;
                }
            }
            // No list was created, so every permission is already granted.
            if(denied ==null && appOpDenied == null){
                callback.onResult(true);
                return;
            }
            // Only runtime denials can be fixed by asking the user; app-op denials are not
            // included in the request.
            if (denied != null) {
                try {
                    ActivityCompat.requestPermissions(activity,
                            denied.toArray(new String[0]),
                            requestCode);
                    return;
                }catch (Exception e){
                }
            }
        }else{
            callback.onResult(true);
            return;
        }
        // Reached when only app-op denials exist, or when requestPermissions threw.
        callback.onResult(false);
    }

    /**
     * Returns a new bitmap about one eighth the size, cropped to the viewport's aspect ratio, with
     * transparent pixels turned white and a radius-4 stack blur applied horizontally and then
     * vertically. A null input gives null. The input bitmap is left unchanged.
     */
    public static Bitmap blurBitmap(Bitmap bmp) {
        if(bmp == null){
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int needW;
        int needH;

        int x = 0;
        int y = 0;
        // 将图片裁剪成手机屏幕比例
        if (width * viewportHeight > height * viewportWidth) {
            needW = viewportWidth * height / viewportHeight / 8;
            needH =  height / 8;
            x = (width - viewportWidth * height / viewportHeight) / 2;
        } else {
            // The image is taller than the screen: the full width is kept, and the height is cut
            // to the viewport ratio and centred vertically by y.
            needW = width / 8;
            needH = width * viewportHeight / viewportWidth / 8;
            y = (height - viewportHeight * width / viewportWidth) / 2;
        }

        // 将图片缩小到1/8
        final float factor = 1f / 8;
        Bitmap dstBmp = Bitmap.createBitmap(needW, needH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        // Because the canvas is scaled before drawing, the offsets -x and -y are in source pixels;
        // the crop and the shrink to 1/8 happen in one filtered draw.
        canvas.scale(factor, factor);
        canvas.drawBitmap(bmp, -x, -y, new Paint(Paint.FILTER_BITMAP_FLAG));

        width = dstBmp.getWidth();
        height = dstBmp.getHeight();

        // 处理alpha通道
        int[] pixels = new int[width * height];
        dstBmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // A fully transparent pixel becomes opaque white, and any other pixel gets its alpha
        // forced to 255. The blur therefore averages only RGB, and the result is fully opaque.
        for (int i = 0; i < width * height; i++) {
            if ((pixels[i] & 0xFF000000) == 0) {
                pixels[i] = 0xFFFFFFFF;
            } else {
                pixels[i] |= 0xFF000000;
            }
        }

        final int radius = 4;
        final int maxX = width - 1;
        final int maxY = height - 1;
        int pos, yp, yi;
        int[] inBuff = new int[width * height];
        int[] outBuff = new int[width * height];
        int[] yBuff = new int[width * height];
        int[] divBuff = new int[Math.max(width, height)];
        // Lookup table for dividing by 25, which is the sum of the triangular weights
        // 1+2+3+4+5+4+3+2+1 for radius 4. rBuff[weightedSum] gives the weighted average without a
        // division per pixel.
        int[] rBuff = new int[256 * 25];
        for (int i = 0; i < rBuff.length; i++) {
            rBuff[i] = i / 25;
        }
        // Ring buffer of the 9 pixels currently under the window, each stored as {r, g, b}. The
        // slot that kernelIndex points to holds the centre pixel.
        int[][] kernel = new int[radius * 2 + 1][3];

        yi = 0;
        yp = 0;
        // Horizontal pass. For each row, a sliding triangular window keeps three running totals:
        // sum (the weighted total), outSum (the pixels at and left of centre) and inSum (the
        // pixels right of centre). This way each step costs a constant number of operations, not 9
        // multiplies.
        for (int y1 = 0; y1 < height; y1++) {
            int inSum_b = 0, inSum_g = 0, inSum_r = 0;
            int outSum_b = 0, outSum_g = 0, outSum_r = 0;
            int sum_b = 0, sum_g = 0, sum_r = 0;

            // 填充颜色值
            for (int i = -radius; i <= radius; i++) {
                int index = i + radius;
                // Positions left of the row start are clamped to the first pixel, and positions
                // past the end to the last one, so the edge pixels repeat.
                pos = pixels[yi + Math.min(maxX, Math.max(i, 0))];
                kernel[index][0] = (pos & 0xff0000) >> 16;
                kernel[index][1] = (pos & 0xff00) >> 8;
                kernel[index][2] = pos & 0xff;
                int factorK = radius + 1 - Math.abs(i);
                sum_r += kernel[index][0] * factorK;
                sum_g += kernel[index][1] * factorK;
                sum_b += kernel[index][2] * factorK;
                if (i > 0) {
                    inSum_r += kernel[index][0];
                    inSum_g += kernel[index][1];
                    inSum_b += kernel[index][2];
                } else {
                    outSum_r += kernel[index][0];
                    outSum_g += kernel[index][1];
                    outSum_b += kernel[index][2];
                }
            }

            int kernelIndex = radius;
            for (int x1 = 0; x1 < width; x1++) {
                // The three buffers hold the red, green and blue results of the horizontal pass,
                // in that order, whatever their names say.
                yBuff[yi] = rBuff[sum_r];
                inBuff[yi] = rBuff[sum_g];
                outBuff[yi] = rBuff[sum_b];

                // Moving the window one step right lowers the weight of every left-half pixel by
                // one, which removes one copy of outSum.
                sum_r -= outSum_r;
                sum_g -= outSum_g;
                sum_b -= outSum_b;

                // Finds the ring slot radius positions behind the centre, which is the oldest
                // pixel, now leaving the window; adding 9 keeps the modulo non-negative. Example:
                // with kernelIndex 4, (4-4+9)%9 = 0.
                int preIndex = kernelIndex - radius + (radius * 2 + 1);
                int pre = preIndex % (radius * 2 + 1);
                int[] preColor = kernel[pre];

                outSum_r -= preColor[0];
                outSum_g -= preColor[1];
                outSum_b -= preColor[2];

                // The clamped column that enters the window depends only on x1, so it is computed
                // on the first row and reused for every later row.
                if (y1 == 0) {
                    divBuff[x1] = Math.min(x1 + radius + 1, maxX);
                }

                // The leaving pixel's slot is overwritten with the pixel entering at x1+radius+1,
                // clamped to the last column; that pixel joins inSum and raises sum.
                pos = pixels[yp + divBuff[x1]];
                preColor[0] = (pos & 0xff0000) >> 16;
                preColor[1] = (pos & 0xff00) >> 8;
                preColor[2] = pos & 0xff;

                inSum_r += preColor[0];
                inSum_g += preColor[1];
                inSum_b += preColor[2];

                sum_r += inSum_r;
                sum_g += inSum_g;
                sum_b += inSum_b;

                // Advances the centre, then moves the new centre pixel from the right-half total
                // to the left-half total, ready for the next step.
                kernelIndex++;
                kernelIndex %= (radius * 2 + 1);
                preColor = kernel[kernelIndex % (radius * 2 + 1)];

                outSum_r += preColor[0];
                outSum_g += preColor[1];
                outSum_b += preColor[2];

                inSum_r -= preColor[0];
                inSum_g -= preColor[1];
                inSum_b -= preColor[2];

                yi++;
            }
            yp += width;
        }

        // 从另一个方向做滤镜，计算其平均值
        for (int x1 = 0; x1 < width; x1++) {
            int inSum_b = 0, inSum_g = 0, inSum_r = 0;
            int outSum_b = 0, outSum_g = 0, outSum_r = 0;
            int sum_b = 0, sum_g = 0, sum_r = 0;

            // The window starts radius rows above the top; Math.max(0, yp) clamps those rows to
            // row 0, so the top edge repeats.
            yp = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x1;

                int index = i + radius;
                kernel[index][0] = yBuff[yi];
                kernel[index][1] = inBuff[yi];
                kernel[index][2] = outBuff[yi];

                int factorK = radius + 1 - Math.abs(i);

                sum_r += yBuff[yi] * factorK;
                sum_g += inBuff[yi] * factorK;
                sum_b += outBuff[yi] * factorK;

                if (i > 0) {
                    inSum_r += kernel[index][0];
                    inSum_g += kernel[index][1];
                    inSum_b += kernel[index][2];
                } else {
                    outSum_r += kernel[index][0];
                    outSum_g += kernel[index][1];
                    outSum_b += kernel[index][2];
                }

                if (i < maxY) {
                    yp += width;
                }
            }

            yi = x1;
            int kernelIndex = radius;
            for (int y1 = 0; y1 < height; y1++) {
                pos = yi;
                // Combines the three channel averages into one ARGB value, taking the alpha from
                // the existing pixel.
                pixels[pos] = (pixels[pos] & 0xff000000) | (rBuff[sum_r] << 16)
                        | (rBuff[sum_g] << 8) | rBuff[sum_b];

                sum_r -= outSum_r;
                sum_g -= outSum_g;
                sum_b -= outSum_b;

                int preIndex = kernelIndex - radius + (radius * 2 + 1);
                int pre = preIndex % (radius * 2 + 1);
                int[] preColor = kernel[pre];

                outSum_r -= preColor[0];
                outSum_g -= preColor[1];
                outSum_b -= preColor[2];

                if (x1 == 0) {
                    // In this pass divBuff holds the row offset (row times width) of the clamped
                    // row entering the window, filled once while handling the first column.
                    divBuff[y1] = Math.min(y1 + radius + 1, maxY) * width;
                }
                pos = x1 + divBuff[y1];

                preColor[0] = yBuff[pos];
                preColor[1] = inBuff[pos];
                preColor[2] = outBuff[pos];

                inSum_r += preColor[0];
                inSum_g += preColor[1];
                inSum_b += preColor[2];

                sum_r += inSum_r;
                sum_g += inSum_g;
                sum_b += inSum_b;

                kernelIndex++;
                kernelIndex %= (radius * 2 + 1);
                preColor = kernel[kernelIndex];

                outSum_r += preColor[0];
                outSum_g += preColor[1];
                outSum_b += preColor[2];

                inSum_r -= preColor[0];
                inSum_g -= preColor[1];
                inSum_b -= preColor[2];

                yi += width;
            }
        }
        // The blurred pixels are written into the reduced bitmap, so the caller gets the 1/8-size
        // image, not one at the input size.
        dstBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return dstBmp;
    }

    /**
     * Shows a modal dialog that cannot be dismissed with back or an outside touch; only the
     * neutral button is made visible. A resource id of 0 leaves that view's text as set in the
     * layout.
     */
    public static void showDialog(Activity activity, int titleRes, int msgRes,
                                  int neuBtnTextRes, View.OnClickListener neuListener){
        Dialog dialog = new Dialog(activity, R.style.wrtc_dialog);
        View layout = LayoutInflater.from(activity).inflate(R.layout.wvr_dialog_layout, null);
        TextView msgView = layout.findViewById(R.id.tv_dialog_message);
        TextView neuBtn = layout.findViewById(R.id.tv_neu_btn);
        TextView titleView = layout.findViewById(R.id.tv_title);

        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        if (msgRes != 0) {
            msgView.setText(msgRes);
        }
        if(neuBtnTextRes != 0){
            neuBtn.setText(neuBtnTextRes);
        }
        neuBtn.setVisibility(View.VISIBLE);
        neuBtn.setOnClickListener(new DialogClickListener(dialog, neuListener));

        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Needs a non-null bitmap. It returns a square with a side equal to the shorter edge, with the
     * image centred and clipped to an inscribed circle. The scale always works out to 1, since
     * each branch divides a dimension by itself. Example: for a 200x100 bitmap the side is 100 and
     * dx = (100-200)/2 = -50, so the middle 100 columns fill the square.
     */
    public static Bitmap cropToCircle(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int finiedW = w;
        int finalH = h;
        float scale;
        float dx = 0, dy = 0;

        if(w >= h) {
            finiedW = finalH;
            scale = (float) finalH / (float) h;
            float width = w * scale;
            dx = (finiedW - width) * 0.5f;
        }else {
            scale = (float) finiedW / (float) w;
            float height = h * scale;
            dy = (finiedW - height) * 0.5f;
        }
        Bitmap output = Bitmap.createBitmap(finiedW, finiedW, Bitmap.Config.ARGB_8888);
        RectF rectF = new RectF(0f, 0f, finiedW, finiedW);  //新建一个矩形
        Canvas canvas = new Canvas(output);
        // CLAMP repeats the edge pixels if the shader is sampled outside the bitmap, so the
        // circle's edge never shows empty pixels.
        BitmapShader shader = new BitmapShader(bmp,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);      //将上面创建的BitmapShader赋给Paint
        // A rounded rectangle whose corner radius is half its side is drawn as a circle, with
        // anti-aliased edges.
        canvas.drawRoundRect(rectF, finiedW / 2, finiedW / 2, paint);   //绘制
        return output;
    }

    /**
     * A null or empty map gives null, not an empty object. Keys are cast to String, and an entry
     * whose put throws JSONException is logged and skipped while the other entries are still
     * added.
     */
    public static JSONObject mapToJson(Map<String,Object> map){
        if(map==null || map.isEmpty()){
            return null;
        }

        JSONObject object = new JSONObject();
        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry =(Map.Entry)iterator.next();
            try {
                object.put((String) entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return object;

    }

    /**
     * request must be non-null, since each outcome, including rejection, is reported through it. A
     * null command gives -1, and an empty orderId gives 10001. Otherwise order_id, order_info and
     * order_type are posted to /order/call, and orderInfo or orderType may be null because HashMap
     * accepts null values.
     */
    static public void callOrder(final String orderId, final String orderInfo, final String orderType,
                                 final WVRCallCommand call, final WVRCallback request){

        if(call == null){
            request.done(-1,"WVR callOrder WVRCallCommand NullPointerException \uFF01 \uFF01 \uFF01");
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            request.done(10001,"WVR checkOrderInvalid WVRCallCommand Order Service Exception " +
                    "\uFF01 \uFF01 \uFF01");
            return;
        }
        logDebug("WVR callOrder ,orderId: " + orderId);
        // 组装公共参数
        Map<String, Object> body = new HashMap<>();
        body.put("order_id", orderId);
        body.put("order_info", orderInfo);
        body.put("order_type", orderType);

        OrderApi.OrderApiHolder.instance.postOrder("/order/call", call, body, new WvrCallbackAdapter(request));
    }

    /**
     * On the main thread the runnable is queued on the shared executor, created on first use. On
     * any other thread it runs at once, synchronously, on the caller's thread.
     */
    public static void runOffMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Executor executor;
            // The class lock ensures the handler and executor are created only once, even when
            // calls race. The executor is copied into a local and run outside the lock, so the
            // lock is held only briefly.
            synchronized (WVRUtils.class) {
                if (backgroundExecutor == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                    backgroundExecutor = new BackgroundExecutor();
                }
                executor = backgroundExecutor;
            }
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Compiles a GLES shader of the given type from a raw text resource. It returns the shader
     * handle, or 0 when creation or compilation fails; the failure is logged and a shader that
     * fails to compile is deleted. GL calls need a current GL context on the calling thread.
     */
    public static int loadShader(Context context, int type, int raw) {
        StringBuilder temp = new StringBuilder();
        InputStream inputStream = context.getResources().openRawResource(raw);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;

        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so '\n' is added back; without it,
                // preprocessor lines such as #version would run into the code that follows.
                temp.append(nextLine).append('\n');
            }
        } catch (Exception e) {
            // A read error is only logged; whatever text was read before it is still compiled.
            logError("readTFFromRes " + raw + " error " + e.getMessage());
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
        }
        String vertexShader = temp.toString();

        int shader = GLES30.glCreateShader(type);

        if (shader == 0) {
            logError("loadShader, Fail Create Shader");
        } else {
            GLES30.glShaderSource(shader, vertexShader);
            GLES30.glCompileShader(shader);

            int[] compiled = new int[1];
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0);

            if (compiled[0] == 0) {
                String info = GLES30.glGetShaderInfoLog(shader);
                GLES30.glDeleteShader(shader);
                shader = 0;
                logError("loadShader, Error Compile shader " + info);
            }
        }
        return shader;
    }

    /**
     * CBC without padding only accepts input whose length is a multiple of the 16-byte block, so
     * shorter input is padded with zero bytes. Example: 20 bytes become 32, with 12 trailing
     * zeros; 16 bytes are encrypted unchanged. Returns null if any step throws.
     */
    public static byte[] aesEncrypt(byte[] context){
        try {

            //AES加密模式（密钥长度：16Byte，无填充）
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            //分组大小为16Byte
            int blockSize = cipher.getBlockSize();
            //字节长度不够时补0
            byte[] datas = context;
            if (context.length % blockSize != 0){
                datas = new byte[context.length + (blockSize -(context.length % blockSize))];
            }
            // When no padding was needed, datas is the input array itself and this copy writes it
            // onto itself, which leaves it unchanged.
            System.arraycopy(context, 0, datas, 0, context.length);

            SecretKeySpec key = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES");
            // The IV text is padded with '0' or cut to exactly 16 characters; it gives 16 bytes
            // only when those characters are single-byte in UTF-8.
            StringBuffer ivBuffer = new StringBuffer(16);
            ivBuffer.append("YOUR_AES_IV_HERE");
            while (ivBuffer.length() < 16) {
                ivBuffer.append("0");
            }
            if (ivBuffer.length() > 16) {
                ivBuffer.setLength(16);
            }
            byte[] tmp = null;
            try {
                tmp = ivBuffer.toString().getBytes("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            IvParameterSpec ivParameterSpec = new IvParameterSpec(tmp);

            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);

            byte[] result = cipher.doFinal(datas);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * request may be null: an empty orderId then returns silently. Otherwise only order_id is
     * posted to /order/cancel.
     */
    public static void cancelOrder(String orderId, WVRCallCommand call, WVRCallback request){
        if (android.text.TextUtils.isEmpty(orderId)) {
            if (request != null) {
                request.done(10001,"WVR checkOrderInvalid WVRCallCommand Order Service Exception " +
                            "\uFF01 \uFF01 \uFF01");
            }
            return;
        }
        logDebug("WVR cancelOrder ,orderId: " + orderId);
        // 组装公共参数
        Map<String, Object> body = new HashMap<>();
        body.put("order_id", orderId);

        OrderApi.OrderApiHolder.instance.postOrder("/order/cancel", call, body, new ErrorLoggingCallbackAdapter(request));
    }

    /**
     * param and its pair list must be non-null. A null command, an empty role or an empty pair
     * list reports 10001 with a null list. A pair with an empty user id or a negative source is
     * logged and skipped, so the request can still go out with an empty targets array.
     */
    public static void inviteUsers(WVRInviteParam param, WVRCallCommand command, final InviteCallback2 callback){
        if (command == null || TextUtils.isEmpty(param.getInviteRole())) {
            logError("WVR invite (WVRCallCommand  || InviteRole) NullPointerException \uFF01 \uFF01 \uFF01");
            callback.onInviteResult(10001, "", null);
            return;
        }
        if (param.getInvitePairs().isEmpty()) {
            logError("WVR invite pair Exception \uFF01 \uFF01 \uFF01");
            callback.onInviteResult(10001, "", null);
            return;
        }
        JSONArray inviteTargets = new JSONArray();
        for (WVRPair pair : param.getInvitePairs()) {
            JSONObject json = new JSONObject();
            if (TextUtils.isEmpty(pair.getUserId()) || pair.getSource()<0) {
                logError("WVR invite pair Exception \uFF01 \uFF01 \uFF01 userId " + pair.getUserId()
                        + "或 source" + pair.getSource() + "不合法");
                continue;
            }
            try {
                json.put("user_id", pair.getUserId());
                json.put("source", pair.getSource());
                json.put("role", param.getInviteRole());
                inviteTargets.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> body = new HashMap<>();
        // The targets are sent as one JSON-array string inside the body map, not as nested
        // objects.
        body.put("targets", inviteTargets.toString());
        body.put("room_id", command.getRoomId());
        body.put("lannetec_url", command.getLanneTecUrl());

        ChatHttpClient.ChatHttpClientHolder.instance.post2("/chat_user/invite", true, ChatApi.ChatApiHolder.instance.buildParams(body, command), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String body) {
                List<WVRPair> list = null;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray array = jsonObject.optJSONArray("success_list");
                    if(array != null && array.length() > 0){
                        list = new ArrayList<>();
                        for(int i= 0 ; i< array.length(); i++){
                            JSONObject item = array.getJSONObject(i);
                            String userId = item.optString("user_id");
                            int source = item.optInt("source");
                            if(!TextUtils.isEmpty(userId) && source >= 0){
                                list.add(new WVRPair(userId, source));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onInviteResult(0, "", list);
            }

            @Override
            public void onFailure(int code, String body) {
                callback.onInviteResult(code, body, null);
            }

            @Override
            public void onError(String error) {
                callback.onInviteResult(10003, error, null);
            }
        });
    }

    /**
     * Unlike the other room calls, a null command throws NullPointerException instead of reporting
     * a code. request may be null. Success passes the response body, failure passes the server
     * code with a null message, and a transport error passes 10003.
     */
    public static void finishRoom(String type, WVRCallCommand command, final WVRCallback request) {
        if(command == null){
            logError("WVR finish WVRCallCommand NullPointerException \uFF01 \uFF01 \uFF01");
            throw new NullPointerException();
        }
        Map<String, Object> body = new HashMap<>();
        body.put("room_id", command.getRoomId());
        body.put("type", type);

        ChatApi.ChatApiHolder.instance.post("/chat_user/finish", body, command, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String body) {
                if (request == null) return;
                request.done(0, body);
            }

            @Override
            public void onFailure(int code, String body) {
                if (request == null) return;
                request.done(code, null);
            }

            @Override
            public void onError(String error) {
                if (request == null) return;
                request.done(10003, null);
            }
        });
    }

    /**
     * callback must be non-null when the command check fails; the asynchronous paths also accept a
     * null callback. On success the client id and join time are stored on the self user info, and
     * the RTC token and biz are stored on the room info, before the callback runs.
     */
    public static void joinRoom(final WVRCallCommand command, final WVRCallback callback) {
        if (command == null || command.getSelfUserInfo() == null) {
            logError("WVR joinRoom (WVRCallCommand || getSelfUserInfo) NullPointerException \uFF01 \uFF01 \uFF01");
            callback.done(10001, "");
            return;
        }
        // 被邀请的观众加入时，记录邀请人信息
        if(!command.isInitiator() && command.getSelfType().equals(WVRTypeManager.SelfType.SELF_TYPE_AUDIENCE.getType()) && command.getSenderInfo() != null) {
            String inviteId = command.getSenderInfo().getUserId();
            int inviteSource = command.getSenderInfo().getSource();
            logDebug("WVR joinRoom add Invite Info: inviteId = " + inviteId + " ,inviteSource = " + inviteSource);
            command.getSelfUserInfo().setInviterId(inviteId);
            command.getSelfUserInfo().setInviterSource(inviteSource);
            command.getSelfUserInfo().setInviterRole(command.getSenderInfo().getRole());
        }

        // 组装公共参数
        Map<String, Object> body = new HashMap<>();
        body.put("room_id", command.getRoomId());
        body.put("invite_token", command.getMultiRoomInfo().getInviteToken());
        body.put("user_extra", command.getSelfUserInfo().getUserExtra());

        ChatApi.ChatApiHolder.instance.post("/chat_user/join", body, command, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optString gives "" for a missing field, so a reply without these keys clears
                    // the stored values instead of failing.
                    String clientId = jsonObject.optString("client_id");
                    command.getSelfUserInfo().setClientId(clientId);
                    command.getMultiRoomInfo().setRtcToken(jsonObject.optString("rtc_token"));
                    command.getMultiRoomInfo().setBiz(jsonObject.optString("rtc_biz"));
                    command.getSelfUserInfo().setJoinTime(jsonObject.optString("join_time"));

                    if(callback != null){
                        callback.done(0, body);
                    }
                } catch (JSONException e) {
                    logError("WVR joinRoom JSONException: " + e.getMessage());
                    if (callback != null) {
                        callback.done(10002, "");
                    }
                }
            }

            @Override
            public void onFailure(int code, String body) {
                if (callback != null) {
                    callback.done(code, body);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.done(10003, error);
                }
            }
        });
    }

    /**
     * map must be non-null. Each list is joined with ';', and a null or empty list becomes "".
     * Example: ["a","b"] becomes "a;b". One builder is cleared and reused for every entry, and its
     * last ';' is removed.
     */
    public static Map<String,String> joinMapValues(Map<String,List<String>>map){

        StringBuilder stringBuilder=new StringBuilder();
        Map resultMap=new HashMap<String,String>();
        Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
        Map.Entry<String, List<String>> entry;
        while(iterator.hasNext()){
            entry=iterator.next();
            List<String> stringValues= entry.getValue();
            stringBuilder.delete(0,stringBuilder.length());
            if(stringValues !=null && stringValues.size()>0){
                for(String value:stringValues){
                    stringBuilder.append(value).append(";");
                }
            }
            if(stringBuilder.length()>0){
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            }
            resultMap.put(entry.getKey(),stringBuilder.toString());

        }

        return resultMap;
    }

    /**
     * callback must be non-null. On success, config flag, alive state, max count and business info
     * are copied onto the room info (missing ints become 0), and a fresh master sender is built
     * from sender_info. The callee is set from to_info only when its source is at least 0;
     * otherwise, unless the user joined voluntarily, the self user becomes the master callee.
     */
    public static void getRoomState( final WVRCallCommand command, final WVRCallback callback){
        if (command == null) {
            logError("WVR getRoomState WVRCallCommand NullPointerException \uFF01 \uFF01 \uFF01");
            callback.done(10001, null);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("room_id", command.getRoomId());

        ChatApi.ChatApiHolder.instance.post("/room/state", body, command, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String body) {

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject senderJson = jsonObject.optJSONObject("sender_info");
                    JSONObject toJson = jsonObject.optJSONObject("to_info");

                    WVRMultiRoomInfo multiRoomInfo = command.getMultiRoomInfo();
                    multiRoomInfo.setBusinessInfo(jsonObject.optString("business_info"));
                    multiRoomInfo.setConfigFlag(jsonObject.optInt("config_flag"));
                    multiRoomInfo.setAlive(jsonObject.optInt("is_alive"));
                    multiRoomInfo.setMaxCount(jsonObject.optInt("max_count"));

                    // 会控端
                    WVRUserInfo senderInfo = new WVRUserInfo(
                            senderJson.optString("user_id"),
                            senderJson.optInt("source", -1),
                            ""
                    );
                    senderInfo.decodeUserExtra(senderJson.optString("user_extra", ""));
                    senderInfo.setClientId(senderJson.optString("client_id", ""));

                    multiRoomInfo.setMasterSenderInfo(senderInfo);
                    updateUserInfo(senderInfo, command);

                    // 被叫端
                    if (toJson != null && toJson.optInt("source", -1) >= 0) {
                        // getString throws JSONException when user_id is missing, which turns the
                        // whole reply into a 10002 result.
                        WVRUserInfo toInfo = new WVRUserInfo(
                                toJson.getString("user_id"),
                                toJson.optInt("source", -1),
                                ""
                        );
                        toInfo.decodeUserExtra(toJson.optString("user_extra", ""));
                        toInfo.setClientId(toJson.optString("client_id", ""));

                        multiRoomInfo.setMasterToInfo(toInfo);
                        updateUserInfo(toInfo, command);
                    }else if(!command.isVoluntarilyIn()){
                        multiRoomInfo.setMasterToInfo(command.getSelfUserInfo());
                    }

                    callback.done(code, body);
                } catch (JSONException e) {
                    logError("WVR getRoomState WMRTC JSONException: " + e.getMessage());
                    callback.done(10002, null);
                }
            }

            @Override
            public void onFailure(int code, String body) {
                callback.done(code, null);
            }

            @Override
            public void onError(String error) {
                callback.done(10003, null);
            }
        });
    }

    /**
     * Matches by both user id and source, checking the sender first and then the callee. The
     * matching entry on the command is replaced with userInfo, and nothing changes when neither
     * matches. The command's sender and callee info must be non-null.
     */
    public static void updateUserInfo(WVRUserInfo userInfo, WVRCallCommand command) {
        // 需要根据userId和source判断是会控或者被叫
        if (TextUtils.equals(userInfo.getUserId(), command.getSenderInfo().getUserId()) && (userInfo.getSource() == command.getSenderInfo().getSource())) {
            command.setSenderInfo(userInfo);
        } else if (TextUtils.equals(userInfo.getUserId(), command.getToInfo().getUserId()) && (userInfo.getSource() == command.getToInfo().getSource())) {
            command.setToInfo(userInfo);
        }
    }

    /**
     * result is 0 on success, the server code on failure, 10001 for rejected input, or 10003 for a
     * transport error. wvrPairList is null except on success.
     */
    public interface InviteCallback2 {
        void onInviteResult(int result, String errMsg, List<WVRPair> wvrPairList);
    }

    public interface Marker2{}

    public interface CallbackHolder {
        void onResult(int code, WVRUserInfo userInfo);
    }
}
