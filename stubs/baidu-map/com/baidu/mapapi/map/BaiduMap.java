// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap): the map controller of a MapView. It keeps the
// status (centre and zoom), the overlays, the info window and the user's position, tells the status listener of each
// change, and passes taps on the view to the marker, info-window and map click listeners. It draws no base map.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    static final float DEFAULT_ZOOM = 12f;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private MapStatus status = new MapStatus(null, DEFAULT_ZOOM);
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Without a duration the change is also applied at once in this stub, whereas the Baidu
        // SDK animates the map to the new status.
        changeStatus(update);
    }

    /** This stand-in draws no frames in between: the change is applied at once whatever the duration (ms). */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.apply(status);
        if (statusChangeListener != null) {
            // Start, change and finish reach the listener back to back in this stub. In the Baidu
            // SDK, onMapStatusChange repeats while the map is moving.
            statusChangeListener.onMapStatusChangeStart(status);
        }
        status = next;
        view.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(next);
            statusChangeListener.onMapStatusChangeFinish(next);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
            view.invalidate();
        }
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    List<Overlay> overlays() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.invalidate();
    }

    InfoWindow infoWindow() {
        return infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return myLocationConfiguration;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A tap at (x, y) on the view: the info window, else the topmost marker under it, else the map. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        if (infoWindow != null && infoWindow.listener != null && infoWindow.position != null) {
            if (MapView.hit(infoWindow.bitmap, projection.toScreenLocation(infoWindow.position), infoWindow.yOffset, x, y)) {
                infoWindow.listener.onInfoWindowClick();
                return;
            }
        }
        if (markerClickListener != null) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay overlay = overlays.get(i);
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    Point p = projection.toScreenLocation(marker.getPosition());
                    if (MapView.hit(marker.getIcon(), p, 0, x, y) && markerClickListener.onMarkerClick(marker)) {
                        return;
                    }
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
