/*
 * When the user is logged in according to the "wuba_shareParams" preferences, removes a fixed list
 * of account, login, IM and city keys from that file during an upgrade. If the user is not logged
 * in, nothing is removed. The old and new version arguments are not read.
 */
package com.dortefen.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.commons.log.LOGGER;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Version5ToVersion7200Migration implements Migration.IMigrate {
  @Override public void onUpgrade(Context context, String old, String newVersion) {
    SharedPreferences pre = context.getSharedPreferences("wuba_shareParams", Context.MODE_PRIVATE);
    if (!pre.getBoolean("ISLOGIN", false)) {
      LOGGER.d(Migration.TAG, "user not login, skip migration");
      return;
    }
    LOGGER.d(Migration.TAG, "migrate login keys");
    String[] keys = userRelativeKeys();
    final SharedPreferences.Editor edit = pre.edit();
    // forEach subscribes at once, but subscribeOn(io) runs the removals on an IO thread, so
    // onUpgrade can return before every key is cleared. All removals share one editor, and each
    // one is applied separately.
    Observable.from(keys).subscribeOn(Schedulers.io()).forEach(new Action1<String>() {
      @Override public void call(String key) {
        edit.remove(key).apply();
        LOGGER.d(Migration.TAG, "clear key:" + key);
      }
    });
  }

  /**
   * The list includes ISLOGIN itself, so after one run the login check fails and a repeated
   * migration skips.
   */
  private String[] userRelativeKeys() {
    return new String[] {
        "versionName", "USERID", "USERNAME", "MD5PWD", "ppu", "bind_head", "NICKNAME",
        "user_phone", "remember_userphone", "remember_userpassword", "ISLOGIN", "oauthid",
        "login_once_flag", "get_bind", "bind_qq", "bind_wx", "bind_sina", "req_weixin_success",
        "req_weixin_code", "tel_feedback_key", "bind_points", "bind_plat", "bind_tel", "gold_text",
        "gold_count", "login_plat", "IM_ANOMY_LOGIN_SESSION", "IM_LOGIN_USERID_KEY",
        "IM_ANIMY_LOGIN_USERID_KEY", "hybrid_city_name", "hybrid_city_id", "city_id",
        "home_finance_registe_action", "hybrid_city_dir", "hybrid_city_isabroad",
        "city_change_isabroad", "wubaganji_uniqueid", "imei", "city_ver", "login_is_remember_password", "remember_username"
    };
  }
}
