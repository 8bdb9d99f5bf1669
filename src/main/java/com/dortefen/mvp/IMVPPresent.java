package com.dortefen.mvp;

import android.content.Intent;

/**
 * The presenter side of an MVP pair, driven by its host's life cycle: created once, attached to
 * the view while it is shown (resume → pause), destroyed with the host.
 */
public interface IMVPPresent<View extends IMVPView> {

    void onCreate();

    void onAttachView(View view);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDetachView();

    void onDestroy();
}
