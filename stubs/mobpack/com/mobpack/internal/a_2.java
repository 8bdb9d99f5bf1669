// Stand-in for the Baidu ad SDK (com.mobpack.internal, not served): base of the SDK's ad views. init()
// asks the subclass to build its ad (initAd); with no ad dex the view stays empty.
package com.mobpack.internal;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class a_2 extends RelativeLayout {
    protected Context mContext;

    public a_2(Context context) {
        super(context);
        mContext = context;
    }

    protected void init() {
        initAd();
    }

    public void initAd() {
    }
}
