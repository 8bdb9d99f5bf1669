/*
 * Holds one personal-center entry: title, icon, action, red-dot and superscript markers, and
 * fields used for logging. It is either built empty and filled through setters, or parsed from a
 * JSONObject. The item views in this package use it in two ways. showRedDotType and
 * isAlwaysShowDot decide which marker shows and whether a click hides it. getPageType, the show
 * and click action types, and the wuxinData or jsonParam payload feed their exposure and click
 * logs.
 */
package com.dortefen.home.tab.ctrl.personal.user.data;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortefen.commons.log.LOGGER;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterItemBaseData {

     /**
      * Default for pageType, which the item views pass as the page argument of every action log
      * they write.
      */
     public static final String PAGE_TYPE = "personalcenter";
     private static final String ACTION_CLICK_SUFFIX = "click";
     private static final String ACTION_SHOW_SUFFIX = "show";


     public static final int TYPE_SHOW_NONE = -1;
     public static final int TYPE_SHOW_RED = 0;
     public static final int TYPE_SHOW_TEXT = 1;

     protected String title;
     protected String icon;
     protected String action;
     protected RedDot redDot;
     protected SuperScript superScript;

     protected String pageType = PAGE_TYPE;
     /**
      * Starts as "" so that getClickActionType and getShowActionType return just the bare suffix
      * ("click" or "show") when no action type is set.
      */
     protected String actionType = "";
     protected String actionParam = "";
     /**
      * Stays null until setActionParam runs; the constructor never sets it.
      */
     protected JSONObject jsonParam;
     protected JSONObject wuxinData;

     public MyCenterItemBaseData() {
     }

     public MyCenterItemBaseData(JSONObject jsonObject) {
          title = jsonObject.optString("title");
          icon = jsonObject.optString("icon");
          action = jsonObject.optString("action");
          // optString returns "" for a missing key, and Gson returns null for empty input, so a
          // missing red_dot leaves redDot null and showRedDotType can report TYPE_SHOW_NONE.
          redDot = new Gson().fromJson(jsonObject.optString("red_dot"), RedDot.class);
          superScript = new Gson().fromJson(jsonObject.optString("super_script"), SuperScript.class);
          actionType = jsonObject.optString("actiontype", "");
          // Reads the "wuxian_data" key; when present, the item views log this object in
          // preference to jsonParam.
          wuxinData = jsonObject.optJSONObject("wuxian_data");
     }

     public String getTitle() {
          return title;
     }

     public void setTitle(String title) {
          this.title = title;
     }

     public String getIcon() {
          return icon;
     }

     public void setIcon(String icon) {
          this.icon = icon;
     }

     public String getAction() {
          return action;
     }

     public void setAction(String action) {
          this.action = action;
     }

     public RedDot getRedDot() {
          return redDot;
     }

     public void setRedDot(RedDot redDot) {
          this.redDot = redDot;
     }

     public SuperScript getSuperScript() {
          return superScript;
     }

     public void setSuperScript(SuperScript superScript) {
          this.superScript = superScript;
     }

     public String getPageType() {
          return pageType;
     }

     public void setPageType(String pageType) {
          this.pageType = pageType;
     }

     public String getActionType() {
          return actionType;
     }

     public void setActionType(String actionType) {
          this.actionType = actionType;
     }

     /**
      * Concatenates with no separator, e.g. actionType "wallet" gives "walletclick";
      * getShowActionType below gives "walletshow".
      */
     public String getClickActionType() {
          return String.format("%s%s", getActionType(), ACTION_CLICK_SUFFIX);
     }

     public String getShowActionType() {
          return String.format("%s%s", getActionType(), ACTION_SHOW_SUFFIX);
     }

     public String getActionParam() {
          return actionParam;
     }

     public JSONObject getJsonParam() {
          return jsonParam;
     }

     /**
      * Replaces jsonParam with a new object {"iconname": actionParam}, so only the latest param is
      * kept; any JSONException is only logged.
      */
     public void setActionParam(String actionParam) {
          this.actionParam = actionParam;
          jsonParam = new JSONObject();
          try {
               jsonParam.put("iconname", actionParam);
          } catch (JSONException e) {
               LOGGER.e(e);
          }
     }

     public JSONObject getWuxinData() {
          return wuxinData;
     }

     public void setWuxinData(JSONObject wuxinData) {
          this.wuxinData = wuxinData;
     }

     /**
      * 判断数据是否合法（任一字段为空时返回true）
      */
     public boolean isFiledValid() {
          // Despite the name, a true result means the item is incomplete.
          return TextUtils.isEmpty(action) || TextUtils.isEmpty(icon) || TextUtils.isEmpty(title);
     }

     @IntDef({TYPE_SHOW_NONE, TYPE_SHOW_RED, TYPE_SHOW_TEXT})
     @Retention(RetentionPolicy.SOURCE)
     public @interface type {

     }

     /**
      * 获取展示类型
      */
     public int showRedDotType() {
          // A superscript with non-empty text wins over a red dot; a superscript with empty text
          // falls through, so the red dot shows if one is present.
          if (superScript != null && !TextUtils.isEmpty(superScript.text)) {
               return TYPE_SHOW_TEXT;
          } else if (redDot != null) {
               return TYPE_SHOW_RED;
          } else {
               return TYPE_SHOW_NONE;
          }
     }

     /**
      * Reads alwaysShow from the marker that showRedDotType chose; that method already checked the
      * marker for null, so no dereference here can hit null.
      */
     public boolean isAlwaysShowDot() {
          int showRedDotType = showRedDotType();
          if (showRedDotType == TYPE_SHOW_RED) {
               return redDot.alwaysShow;
          } else if (showRedDotType == TYPE_SHOW_TEXT) {
               return superScript.alwaysShow;
          }
          return false;
     }

     /**
      * A RedDot object existing is enough to show the dot; alwaysShow only decides whether a click
      * hides it.
      */
     public static class RedDot {
          @SerializedName("always_show")
          @Expose
          private boolean alwaysShow;

          public boolean isAlwaysShow() {
               return alwaysShow;
          }

          public void setAlwaysShow(boolean alwaysShow) {
               this.alwaysShow = alwaysShow;
          }
     }

     /**
      * Parsed from the "super_script" JSON; text must be non-empty for it to be shown instead of
      * the red dot.
      */
     public static class SuperScript {
          @SerializedName("text")
          @Expose
          private String text;
          @SerializedName("always_show")
          @Expose
          private boolean alwaysShow;

          public String getText() {
               return text;
          }

          public void setText(String text) {
               this.text = text;
          }

          public boolean isAlwaysShow() {
               return alwaysShow;
          }

          public void setAlwaysShow(boolean alwaysShow) {
               this.alwaysShow = alwaysShow;
          }
     }
}
