package com.dortefen.tribe.platformservice.login;

/**
 * Tribe's login state and login calls: the app's {@link com.dortefen.walle.ext.login.LoginPreferenceUtils}
 * (including its {@code Receiver}) under the tribe name.
 */
public class LoginPreferenceUtils extends com.dortefen.walle.ext.login.LoginPreferenceUtils {
}
