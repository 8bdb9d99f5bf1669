/*
 * Keeps one shared, ordered record of open search pages, each node holding a weak activity
 * reference, its hash code, a type id and the hash code of an earlier page passed in its extras.
 * Pages add themselves in onCreate, call onActivityStart from onStart and remove themselves when
 * finishing. The two range methods finish earlier pages, drop them from the route and park their
 * nodes in a blacklist. A later page whose old hash code is found there consumes that entry and
 * finishes itself. Every method but addToSearchRoute returns false.
 */
package com.dortefen.car.search.utils;

import android.app.Activity;
import android.os.Bundle;

import com.dortefen.car.search.CarSearchNewActivity;
import com.dortefen.car.search.SearchTaskActivityModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 搜索结果页路由管理
 * 记录路由 删除路由 替换路由等操作
 */
public class SearchRouteUtils {

    private ArrayList<SearchTaskActivityModel> searchRouteList = null; // 搜索路由list
    private ArrayList<SearchTaskActivityModel> routeBlackList = null; // 被remove的路由黑名单list

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to threads that skip the lock.
     */
    private volatile static SearchRouteUtils instance = null;

    private SearchRouteUtils() {
        searchRouteList = new ArrayList<SearchTaskActivityModel>();
        routeBlackList = new ArrayList<SearchTaskActivityModel>();
    }

    public static SearchRouteUtils getInstance(){
        if(instance == null){
            synchronized(SearchRouteUtils.class){
                if(instance == null){
                    instance = new SearchRouteUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 添加搜索结果页节点信息到路由list中，一般用于各个搜索结果页的oncreat(保存路由操作建议放在super.oncreat之后)
     * @param activity
     */
    public boolean addToSearchRoute(Activity activity,Bundle extras) {
        // The route must begin with a CarSearchNewActivity; while the list is empty, any other
        // page is refused and false is returned.
        if(searchRouteList.size() <= 0 && !(activity instanceof CarSearchNewActivity)){
            return false;
        }

        // 保存activity.hashcode的原因是用于 onStart的时候查找 被remove的activity。
        int oldActivityHashcode = 0;
        if(extras != null && extras.containsKey("activity_hashcode")){
            // The earlier page's hash code, when the caller passed one; zero stands for none, and
            // onActivityStart skips it.
            oldActivityHashcode = extras.getInt("activity_hashcode");
        }
        SearchTaskActivityModel searchTaskModel = new SearchTaskActivityModel();
        searchTaskModel.setActivityOldHashcode(oldActivityHashcode);
        searchTaskModel.setActivty(new WeakReference<Activity>(activity));
        searchTaskModel.setActivityHashcode(activity.hashCode());
        searchTaskModel.setActivityType(getActivityTypeForSearch(activity));
        // Nothing checks for duplicates, so adding the same activity twice gives two nodes, and
        // hash-code lookups find the earlier one.
        searchRouteList.add(searchTaskModel);
        return true;
    }

    /**
     * 获取activity的类型
     * @param activity
     * @return
     */
    public int getActivityTypeForSearch(Activity activity) {
        // Type 1 is the main search page and every other activity is type 3; these are the ids the
        // remove methods match against.
        int activity_id;
        if(activity instanceof CarSearchNewActivity){
            activity_id = 1;
        }else{
            activity_id = 3;
        }

        return activity_id;
    }

    /**
     * 移除搜索路由信息中的某个节点(一般用于activity的finish操作)
     * @param activity 对应Activity
     */
    public boolean removeFromSearchRoute(Activity activity) {
        int curActivityHashcode = activity.hashCode();

        int indexOfRoute = getPositionInSearchRoute(curActivityHashcode);
        if(indexOfRoute >= 0 && indexOfRoute < searchRouteList.size()){
            searchRouteList.remove(indexOfRoute);
        }

        // 移除黑名单
        removeFromBlacList(curActivityHashcode);

        return false;
    }

    /**
     * Linear scan that returns the first node with this hash code, or -1; the callers' bound
     * checks turn -1 into a no-op.
     */
    private int getPositionInSearchRoute(int curActivityHashcode) {
        int searchRouteSize = searchRouteList.size();
        if(searchRouteSize > 0 ){
            for(int i=0;i < searchRouteSize;i++){
                if(searchRouteList.get(i).getActivityHashcode() == (curActivityHashcode)){
                    return i;
                }
            }
        }
        return -1;
    }

    private int getPositionInBlackSearchRoute(int curActivityHashcode){
        int routeBlackSize = routeBlackList.size();
        if(routeBlackSize > 0){
            for(int i=0;i < routeBlackSize;i++){
                if(routeBlackList.get(i).getActivityHashcode() == (curActivityHashcode)){
                    return i;
                }
            }
        }
        return -1;
    }


    private void addToBlackList(SearchTaskActivityModel searchNode){
        routeBlackList.add(searchNode);
    }


    private void removeFromBlacList(int activityHashcode){
        int indexOfRoute = getPositionInBlackSearchRoute(activityHashcode);
        if(indexOfRoute >= 0 && indexOfRoute < routeBlackList.size()){
            routeBlackList.remove(indexOfRoute);
        }
    }

    /**
     * 若当前节点的oldHashcode对应的节点在黑名单中，则将其移出黑名单并finish当前activity
     * 需要在每个activity的onstart方法中调用 （注意：onActivityStart 建议放到super.onStart()方法后面执行）
     * @param activity
     * @return 始终返回false
     */
    public boolean onActivityStart(Activity activity) {
        int curActivityHashcode = activity.hashCode();
        int indexOfRoute = getPositionInSearchRoute(curActivityHashcode);
        if(indexOfRoute >= 0 && indexOfRoute < searchRouteList.size()){
            SearchTaskActivityModel searchNode = searchRouteList.get(indexOfRoute);
            // 把当前节点的oldHashcode rout到 old的那个节点
            int oldHashcodeIndex = -1;
            // Only a positive old hash code is looked up, so zero (none given) and any negative
            // hash code are skipped.
            if(searchNode.getActivityOldHashcode() > 0){
                int oldHashcode = searchNode.getActivityOldHashcode();
                oldHashcodeIndex = getPositionInBlackSearchRoute(oldHashcode);
                if(oldHashcodeIndex >= 0 && oldHashcodeIndex < routeBlackList.size()){
                    routeBlackList.remove(oldHashcodeIndex);
                    // The blacklist entry is used once: it is removed before this page finishes
                    // itself.
                    activity.finish();
                }
            }

        }
        return false;
    }

    /**
     * 根据页面类型标识，remove掉最后一个该类型节点前面的节点
     *
     * @param activityid 按照页面id约定
     */
    public boolean removeBeforActivityToBlackList(int activityid){
        int removeNodeIndex = -1;
        // Scans from the end, so the last node of that type is found.
        for(int i=(searchRouteList.size()-1);i >= 0;i--){
            if(searchRouteList.get(i).getActivityType() == activityid){
                removeNodeIndex = i;
                break;
            }
        }
        // Example: types [1,3,3,1,3] with activityid 1 give index 3; the loop blacklists and
        // finishes three nodes from the front, leaving [1,3]. Index 0 or -1 removes nothing.
        if(removeNodeIndex > 0){
            int i = 0;
            while(removeNodeIndex > i){
                // Each removal shifts the list, so index 0 is always the next node to drop.
                SearchTaskActivityModel searchNode = searchRouteList.get(0);
                addToBlackList(searchNode);
                searchNode.finishActivty();

                // 始终remove第0个节点
                searchRouteList.remove(0);
                i++;
            }
        }
        return false;
    }


    /**
     * 根据页面类型标识，remove掉id1节点之后到id2节点（包括id2，不包括id1）之间的节点
     *
     * @param id1 按照页面id约定
     * @param id2 按照页面id约定
     */
    public boolean removeBetweenActivityToBlackList(int id1, int id2){
        // id1 is matched at its first occurrence and id2 at its last, so the removed range is as
        // wide as the route allows.
        int startNodeIndex = -1, endNodeIndex = -1;
        // 正向遍历查找id1
        for(int i=0, size = searchRouteList.size();i < size;i++){
            if(searchRouteList.get(i).getActivityType() == id1){
                startNodeIndex = i;
                break;
            }
        }
        // 逆向遍历查找id2
        for(int i=(searchRouteList.size()-1);i >= 0;i--){
            if(searchRouteList.get(i).getActivityType() == id2){
                endNodeIndex = i;
                break;
            }
        }
        // Example: types [1,3,3,1,3] with id1 3 and id2 1 give start 1 and end 3; nodes 2 and 3
        // are blacklisted and finished, and the list becomes [1,3,3]. Nothing happens if id2 does
        // not occur after id1.
        if(startNodeIndex >= 0 && endNodeIndex > startNodeIndex){
            // 首先分割数据
            ArrayList<SearchTaskActivityModel> startList = new ArrayList<SearchTaskActivityModel>();
            for(int i= 0;i <= startNodeIndex;i++){
                startList.add(searchRouteList.get(i));
            }
            ArrayList<SearchTaskActivityModel> endList = new ArrayList<SearchTaskActivityModel>();
            for(int i = endNodeIndex+1,sizes=searchRouteList.size();i < sizes;i++){
                endList.add(searchRouteList.get(i));
            }

            // Finish is requested while the nodes are still in the route list; the list itself is
            // rebuilt only afterwards.
            for(int i=startNodeIndex + 1;i <= endNodeIndex;i++){
                addToBlackList(searchRouteList.get(i));
                searchRouteList.get(i).finishActivty();
            }

            // 拷贝后重新初始化数据
            searchRouteList.clear();
            // The saved head and tail are rejoined, so the finished range drops out in one step.
            searchRouteList.addAll(startList);
            searchRouteList.addAll(endList);
        }

        return false;
    }
}
