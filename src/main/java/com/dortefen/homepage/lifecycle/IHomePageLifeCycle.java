package com.dortefen.homepage.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * The home page fragment's life, handed on to the sections that follow it.
 */
public interface IHomePageLifeCycle {

    void onCreate(Bundle savedState);

    void onCreateView(Bundle savedState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroyView();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
