// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView): the map's view. It lays out as a FrameLayout
// (no base map is drawn: there is no map engine here), draws the markers' icons, the info window and the user's
// position at their projected points, and passes taps to its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint locationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        locationPaint.setColor(Color.BLUE);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing in this stub, unlike the SDK's onPause, which pauses the map's rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * In this stub the flag from this method and from showScaleControl is only stored, and no zoom
     * buttons or scale bar are ever drawn, unlike the SDK's MapView, which shows them.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    static boolean hit(BitmapDescriptor icon, Point anchor, int yOffset, int x, int y) {
        Bitmap bitmap = icon != null ? icon.getBitmap() : null;
        int w = bitmap != null ? bitmap.getWidth() : 48;
        int h = bitmap != null ? bitmap.getHeight() : 48;
        int bottom = anchor.y + yOffset;
        return x >= anchor.x - w / 2 && x <= anchor.x + w / 2 && y >= bottom - h && y <= bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0 || map.getMapStatus().target == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Overlay overlay : map.overlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                drawAt(canvas, marker.getIcon(), projection.toScreenLocation(marker.getPosition()), 0);
            }
        }
        MyLocationData location = map.getLocationData();
        if (map.isMyLocationEnabled() && location != null) {
            Point p = projection.toScreenLocation(new LatLng(location.latitude, location.longitude));
            // The stub draws a fixed 12-pixel blue dot and ignores accuracy, direction and any
            // configured icon, whereas the SDK draws an accuracy circle around the position.
            canvas.drawCircle(p.x, p.y, 12, locationPaint);
        }
        InfoWindow window = map.infoWindow();
        if (window != null && window.position != null) {
            BitmapDescriptor icon = window.bitmap != null ? window.bitmap
                    : BitmapDescriptorFactory.fromView(window.view);
            drawAt(canvas, icon, projection.toScreenLocation(window.position), window.yOffset);
        }
    }

    private static void drawAt(Canvas canvas, BitmapDescriptor icon, Point anchor, int yOffset) {
        Bitmap bitmap = icon != null ? icon.getBitmap() : null;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, anchor.x - bitmap.getWidth() / 2f, anchor.y + yOffset - bitmap.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.onTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
