/*
 * Exposes a circle map view to React Native as CircleMapView and forwards host lifecycle events to
 * it. Each createViewInstance registers the manager as a lifecycle listener and overwrites
 * mMapView, so resume, pause and destroy reach the most recently created view.
 */
package com.dortefen.rn.view.circlemap;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.WubaViewManager;

import org.json.JSONObject;

public class RNCircleMapViewManager extends WubaViewManager<RNCircleMapView> implements LifecycleEventListener{

    private static final String CIRCLE_MAP_VIEW = "CircleMapView";
    private RNCircleMapView mMapView;

    @Override
    protected RNCircleMapView createViewInstance(ThemedReactContext reactContext) {
        reactContext.addLifecycleEventListener(this);
        mMapView = new RNCircleMapView(reactContext);
        return mMapView;
    }

    @Override
    public String getName() {
        return CIRCLE_MAP_VIEW;
    }

    /**
     * The prop is a JSON string whose source field is passed to the view. If the field is absent,
     * optString gives an empty string. If parsing throws, the view falls back to the source main.
     */
    @ReactProp(name = "action")
    public void setAction(RNCircleMapView rnCircleMapView, String source) {
        LOGGER.d("ywg","setSource action " + source);
        try {            
            JSONObject jsonObject = new JSONObject(source);
            rnCircleMapView.setSource(jsonObject.optString("source"));
        } catch (Exception e){
            rnCircleMapView.setSource("main");
            LOGGER.e(e);
        }
    }

    @Override public void onHostResume() {
        mMapView.onResume();
    }

    @Override public void onHostPause() {
        mMapView.onPause();
    }

    @Override public void onHostDestroy() {
        mMapView.onDestroy();
    }
}
