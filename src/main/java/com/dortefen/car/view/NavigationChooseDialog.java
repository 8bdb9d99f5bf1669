/*
 * Presents a bottom sheet with three buttons and turns the route given to setData into a map app
 * link when one is chosen. Each click dismisses the dialog. The two map buttons first build their
 * scheme URI and start it as a view intent, showing a toast when no app handles it. The URIs read
 * the stored fields at click time, so setData must have been called before.
 */
package com.dortefen.car.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.dortefen.car.R;
import com.dortefen.commons.toast.ShadowToast;

/**
 * Bottom chooser of the car address map: opens the route from the user's stored position to the
 * car's address in an installed map app (Baidu or Gaode), or says the app is missing.
 */
public class NavigationChooseDialog extends Dialog implements View.OnClickListener {

    private String mFromLat;
    private String mFromLon;
    private String mToLat;
    private String mToLon;
    private String mToName;

    public NavigationChooseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since a window feature must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_navigation_choose_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.car_navigation_baidu).setOnClickListener(this);
        findViewById(R.id.car_navigation_gaode).setOnClickListener(this);
        findViewById(R.id.car_navigation_cancel).setOnClickListener(this);
    }

    /**
     * Origin (the user's position, may be empty) and destination of the route.
     */
    public void setData(String fromLat, String fromLon, String toLat, String toLon, String toName) {
        mFromLat = fromLat;
        mFromLon = fromLon;
        mToLat = toLat;
        mToLon = toLon;
        mToName = toName;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.car_navigation_baidu) {
            openMap(baiduUri());
        } else if (id == R.id.car_navigation_gaode) {
            openMap(gaodeUri());
        }
        // Runs for the cancel button too, and after either map attempt whether it started or not.
        dismiss();
    }

    private void openMap(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The new-task flag lets the map activity start from this dialog's context even when that
        // context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShadowToast.show(Toast.makeText(getContext(), R.string.car_map_not_installed, Toast.LENGTH_SHORT));
        }
    }

    private boolean hasOrigin() {
        // An origin needs both coordinates; with either one empty, both URIs leave the origin out.
        return !TextUtils.isEmpty(mFromLat) && !TextUtils.isEmpty(mFromLon);
    }

    /** Baidu map's route page; without an origin it starts from the current position. */
    String baiduUri() {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (hasOrigin()) {
            uri.append("origin=").append(mFromLat).append(',').append(mFromLon).append('&');
        }
        uri.append("destination=latlng:").append(mToLat).append(',').append(mToLon)
                .append("|name:").append(Uri.encode(mToName == null ? "" : mToName))
                .append("&mode=driving");
        return uri.toString();
    }

    /** Gaode map's route page; without an origin it starts from the current position. */
    String gaodeUri() {
        // The package name is sent encoded as the source; coordinates are appended as given, and
        // only the destination name is encoded.
        StringBuilder uri = new StringBuilder("androidamap://route?sourceApplication=")
                .append(Uri.encode(getContext().getPackageName()));
        if (hasOrigin()) {
            uri.append("&slat=").append(mFromLat).append("&slon=").append(mFromLon);
        }
        uri.append("&dlat=").append(mToLat).append("&dlon=").append(mToLon)
                .append("&dname=").append(Uri.encode(mToName == null ? "" : mToName))
                .append("&dev=0&t=0");
        return uri.toString();
    }
}
