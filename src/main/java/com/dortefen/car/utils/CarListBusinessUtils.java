/*
 * Static helpers for the car list screens. The predicates sort a category id, or a comma-separated
 * category path, into the id groups tested by isErShou, isHuoche, isGongCheng and isKeChe. Mapping
 * methods then turn a group into a path, list name, type string or replacement id.
 * changJumpProtocol rewrites the JSON params of a jump URI. clearListCache drops the list database
 * when the chosen city changes, and saveIMFootPrint stores the current category, search and
 * location in TradelineCache.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.car.database.DBService;
import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.im.client.entity.IMFootPrintBean;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.tradeline.utils.TradelineCache;
import com.dortefen.utils.ActivityUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CarListBusinessUtils {

    public static  void clearListCache(Context content){
        // Both tables are wiped, and the new city recorded, only when the selected city differs
        // from the one stored under "car". Saving comes last, so if a delete throws, the old city
        // stays stored and the next call tries again.
        if(!ActivityUtils.getSetCityDir(content).equals(PublicPreferencesUtils.getCurrentCityDir("car"))){
            DBService.getInstance(content).deleteAllMeta();
            DBService.getInstance(content).deleteAllData();
            PublicPreferencesUtils.saveCurrentCityDir("car",ActivityUtils.getSetCityDir(content));
        }
    }

    /**
     * 判断是否是货车、工程车、客车
     */
    public static boolean isHuocheOrGccOrKec(String cateId) {
        // Null-safe because each comparison calls equals on the literal. The ids are exactly those
        // accepted by isHuoche, isGongCheng and isKeChe, so "29" gives false.
        return "4292".equals(cateId) || "4291".equals(cateId) || "4293".equals(cateId)
                || "71951".equals(cateId) || "71952".equals(cateId) || "70185".equals(cateId);
    }

    /**
     * 判断是否是二手车
     */
    public static boolean isErShou(String cateId){
        return "29".equals(cateId);
    }

    /**
     * 判断是否是货车
     */
    public static boolean isHuoche(String cateId){
        return "4292".equals(cateId) || "71951".equals(cateId);
    }

    /**
     * 判断是否是工程车
     */
    public static boolean isGongCheng(String cateId){
        return "4291".equals(cateId) || "70185".equals(cateId);
    }

    /**
     * 判断是否是客车
     */
    public static boolean isKeChe(String cateId){
        return "4293".equals(cateId) || "71952".equals(cateId);
    }

    /**
     * 由cateId得到fullPath
     */
    public static String getFullPathFromCateId(String cateId) {
        // The four groups share no id, so branch order only matters for the fallback: any other
        // id, null included, ends in the same "4,29" as the isErShou case. Each group maps to its
        // second id, e.g. "4292" passes isHuoche and yields "4,71951".
        if (isErShou(cateId)) {
            return "4,29";
        } else if (isHuoche(cateId)) {
            return "4,71951";
        } else if (isGongCheng(cateId)) {
            return "4,70185";
        } else if (isKeChe(cateId)) {
            return "4,71952";
        } else {
            return "4,29";
        }
    }

    /**
     * 由cateId得到ListName
     */
    public static String getListNameFromCateId(String cateId) {
        // Same branch order and fallback as getFullPathFromCateId: "4291" and "70185" both give
        // "gongchengc", and null gives "ershouche".
        if (isErShou(cateId)) {
            return "ershouche";
        } else if (isHuoche(cateId)) {
            return "huochec";
        } else if (isGongCheng(cateId)) {
            return "gongchengc";
        } else if (isKeChe(cateId)) {
            return "kechec";
        } else {
            return "ershouche";
        }
    }

    /**
     * 由cateId得到type
     */
    public static String getTypeFromCateId(String cateId) {
        if (isErShou(cateId)) {
            return "usedcar";
        } else if (isHuoche(cateId)) {
            return "truck";
        } else if (isGongCheng(cateId)) {
            return "engineeringvehicle";
        } else if (isKeChe(cateId)) {
            return "passengercar";
        } else {
            return "usedcar";
        }
    }

    /**
     * 判断cateId是否在fullPath中
     */
    public static boolean cateIdInFullPath(String fullPath, String cateId){
        // Matches whole tokens, never substrings: for fullPath "4,292" and cateId "29" the tokens
        // are "4" and "292", so the result is false. An empty path or id gives false, and tokens
        // are not trimmed, so "4, 29" does not match "29".
        if(!TextUtils.isEmpty(fullPath) && !TextUtils.isEmpty(cateId)){
            if(!fullPath.contains(",")){
                if(fullPath.equals(cateId)){
                    return true;
                }
                return false;
            }
            List<String> ids = Arrays.asList(fullPath.split(","));
            for(String id : ids){
                if(id.equals(cateId)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是货车
     */
    public static boolean isHuoCheFromFullPath(String fullPath){
        // True when any token passes isHuoche; the no-comma branch gives the same answer the loop
        // would give for a one-token path. The three methods below repeat this scan with their own
        // predicate.
        if(!TextUtils.isEmpty(fullPath)){
            if(!fullPath.contains(",")){
                return isHuoche(fullPath);
            }
            List<String> ids = Arrays.asList(fullPath.split(","));
            for(String id : ids){
                if(isHuoche(id)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是工程车
     */
    public static boolean isGongChengFromFullPath(String fullPath){
        if(!TextUtils.isEmpty(fullPath)){
            if(!fullPath.contains(",")){
                return isGongCheng(fullPath);
            }
            List<String> ids = Arrays.asList(fullPath.split(","));
            for(String id : ids){
                if(isGongCheng(id)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是客车
     */
    public static boolean isKeCheFromFullPath(String fullPath){
        if(!TextUtils.isEmpty(fullPath)){
            if(!fullPath.contains(",")){
                return isKeChe(fullPath);
            }
            List<String> ids = Arrays.asList(fullPath.split(","));
            for(String id : ids){
                if(isKeChe(id)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是二手车
     */
    public static boolean isErShouFromFullPath(String fullPath){
        if(!TextUtils.isEmpty(fullPath)){
            if(!fullPath.contains(",")){
                return isErShou(fullPath);
            }
            List<String> ids = Arrays.asList(fullPath.split(","));
            for(String id : ids){
                if(isErShou(id)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 由FullCatePath得到type
     */
    public static String getTypeFromFullPath(String fullPath){
        // A path may hold ids from several groups, so branch order decides: "4,29,4292" returns
        // "29" because the isErShou check runs first. Each group maps to its first id, e.g.
        // "4,71951" passes isHuoCheFromFullPath and returns "4292".
        if(isErShouFromFullPath(fullPath)){
            return "29";
        }else if(isHuoCheFromFullPath(fullPath)){
            return "4292";
        }else if(isGongChengFromFullPath(fullPath)){
            return "4291";
        }else if(isKeCheFromFullPath(fullPath)){
            return "4293";
        }else{
            return "29";
        }
    }

    /**
     * Same checks and order as getTypeFromFullPath, but a matched group comes back with a "4,"
     * prefix, so "71951" alone returns "4,4292".
     */
    public static String getFullTypeFromFullPath(String fullPath){
        if(isErShouFromFullPath(fullPath)){
            return "4,29";
        }else if(isHuoCheFromFullPath(fullPath)){
            return "4,4292";
        }else if(isGongChengFromFullPath(fullPath)){
            return "4,4291";
        }else if(isKeCheFromFullPath(fullPath)){
            return "4,4293";
        }else{
            return "29";
        }
    }

    /**
     * Returns null for an empty protocol, for empty params, or for any exception while parsing or
     * rebuilding; the exception is logged, not thrown.
     */
    public static String changJumpProtocol(String jumpProtocol,String filterParams){
        if(TextUtils.isEmpty(jumpProtocol)){
            return null;
        }
        try {
            JumpEntity jumpEntity = CommonJumpParser.parse(jumpProtocol);
            String protocolData = jumpEntity.getParams();
            if(TextUtils.isEmpty(protocolData)){
                return null;
            }
            JSONObject protocolObj = new JSONObject(protocolData);
            protocolObj.put("defaultindex",1);

            if(protocolObj.has("list")){
                // getJSONObject returns the object stored inside protocolObj, so the put below
                // shows up when protocolObj is serialized. If "list" is not an object it throws,
                // and the method returns null.
                JSONObject listObj = protocolObj.getJSONObject("list");
                if(!TextUtils.isEmpty(filterParams)){
                    listObj.put("filterparams",filterParams);
                }
            }
            jumpEntity.setParams(protocolObj.toString());
            return jumpEntity.toJumpUri().toString();
        }catch (Exception e){
            LOGGER.e("CarListFragment","",e);
        }
        return null;
    }

    public static String changJumpProtocol(String jumpProtocol,ChangeTabBean changeTabBean){
        if(TextUtils.isEmpty(jumpProtocol)){
            return null;
        }
        try {
            JumpEntity jumpEntity = CommonJumpParser.parse(jumpProtocol);
            String protocolData = jumpEntity.getParams();
            // This overload has no empty check, so null, empty or malformed params make the
            // constructor throw, which lands in the catch and returns null.
            JSONObject protocolObj = new JSONObject(protocolData);
            protocolObj.put("defaultindex",1);

            if(protocolObj.has("list")){
                JSONObject listObj = protocolObj.getJSONObject("list");

                // Each bean field is copied only when non-empty, so a blank field leaves any value
                // already in the list object untouched.
                if(!TextUtils.isEmpty(changeTabBean.getCateFullPath())){
                    listObj.put("cate_fullpath",changeTabBean.getCateFullPath());
                }
                if(!TextUtils.isEmpty(changeTabBean.getItemTpl())){
                    listObj.put("item_tpl",changeTabBean.getItemTpl());
                }
                if(!TextUtils.isEmpty(changeTabBean.getCateId())){
                    listObj.put("cateid",changeTabBean.getCateId());
                }
                if(!TextUtils.isEmpty(changeTabBean.getTitle())){
                    listObj.put("title",changeTabBean.getTitle());
                }
                if(!TextUtils.isEmpty(changeTabBean.getFilterparams())){
                    listObj.put("filterparams",changeTabBean.getFilterparams());
                }
                if(!TextUtils.isEmpty(changeTabBean.getListName())){
                    listObj.put("list_name",changeTabBean.getListName());
                }
            }
            jumpEntity.setParams(protocolObj.toString());
            return jumpEntity.toJumpUri().toString();
        }catch (Exception e){
            LOGGER.e("CarListFragment","",e);
        }
        return null;
    }

    /**
     * 保存im足迹
     */
    public static void saveIMFootPrint(String cateId, String mSearchKey, String mFilterParams) {
        IMFootPrintBean footPrintBean = new IMFootPrintBean();
        String listName = "car";
        // cateId "29" gives "car,29", and a null id becomes "car,null" through string
        // concatenation.
        footPrintBean.mCatePath = listName + "," + cateId;
        footPrintBean.mSearchKey = mSearchKey;
        footPrintBean.mFilterParams = mFilterParams;

        String lat = PublicPreferencesUtils.getLat();
        String lon = PublicPreferencesUtils.getLon();
        // Location is written longitude first, and only when both coordinates are present;
        // otherwise mLocation keeps its default.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            footPrintBean.mLocation = lon + "," + lat;
        }
        TradelineCache.getInstance().put("imFootPrint", footPrintBean);
    }

    public static String replaceCateId(String cateId){
        // Each id in the 4291, 4292, 4293 set maps to the other id of its group, e.g. "4292"
        // becomes "71951". Any other value, null included, is returned unchanged;
        // getTypeFromFullPath picks the opposite member of each group.
        if("4291".equals(cateId)){
            cateId = "70185";
        }else if("4292".equals(cateId)){
            cateId = "71951";
        }else if("4293".equals(cateId)){
            cateId = "71952";
        }
        return cateId;
    }


}
