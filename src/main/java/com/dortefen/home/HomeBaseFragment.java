package com.dortefen.home;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments shown as tabs of the home page (home, discover, publish, message).
 */
public class HomeBaseFragment extends Fragment {
}
