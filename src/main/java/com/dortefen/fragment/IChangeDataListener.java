package com.dortefen.fragment;

import android.os.Bundle;

/**
 * Implemented by list fragments whose state (filter, area, data scope) is carried over when the
 * near tab switches between list and map.
 */
public interface IChangeDataListener {

    Bundle onChangeDataBundle(boolean saveDataFlag);
}
