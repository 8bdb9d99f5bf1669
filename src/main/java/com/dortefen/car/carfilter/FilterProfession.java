/*
 * Keeps one map of active filter parameters for a list screen and links a FilterController, which
 * raises the user's filter actions, and a FilterViewDispatch, which draws the filter bar, to
 * outside listeners. When the controller reports a selection, the constructor's anonymous listener
 * merges the bundle's parameters into that map and drops empty or "-1" values. It then writes the
 * map back into the bundle as JSON, logs a "sift" action and forwards the bundle to
 * OnFilterActionListener. refreshSiftView instead rebuilds the map from the selected items of a
 * FilterBean and, if a refresh listener is set, sends it the map together with history text and a
 * history map. The text and history helpers walk FilterItemBean trees through getRecursiveText and
 * read mFilterBean without a null check, so refreshSiftView must have run first.
 */
package com.dortefen.car.carfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.tradeline.model.CarFilterProfessionItemBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.tradeline.utils.ListBusinessUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilterProfession  
{
    private static final String TAG = "FilterProfession";
    /**
     * Current merged parameter map, shared by the controller callback and refreshSiftView;
     * removeEmptyParms edits it in place and returns the same instance.
     */
    private HashMap<String, String> mFilterParms = new HashMap<String, String>();
    
    /**
     * Separator between item texts in the action-log string; a trailing one is cut off before
     * logging.
     */
    private static final String DIV_TEXT = "$";

    private FilterController mFilterController;
    
    private FilterViewDispatch filterViewDispatch;

    private String mSource, mCateName;

    private String mFullPath;

    private String mTabKey;
    
    private FilterBean mFilterBean;
    
    private OnFilterRefreshListener mFilterRefreshListener;
    
    private Context mContext;
    
	private OnFilterActionListener onFilterActionListener;
	
    /**
     * Parameter key for the category, which the guache, GCC and leixing rules below read or set.
     */
    private static final String FILTER_CATE = "filtercate";
    
    /**
     * Area ids and name from the last selection flagged as an area pick; getFilterHistoryMap
     * reports them, with null turned into "".
     */
    private String mDuiJJBizId,mDuiJJAreaId,mDuiJJBizName;

    /**
     * When false, the next refreshSiftView skips the refresh callback and sets this back to true.
     */
    private boolean mIsFilterRefresh = true;
    
    /**
     * Parameters from the last "huoche" selection; their keys are removed from mFilterParms before
     * the next huoche selection is merged, so earlier tags do not stay active.
     */
    private HashMap<String, String> mHCTagFilterParams;
    
    private HashMap<String, String> mChildParams = new HashMap<String, String>();

    public FilterProfession(final Context context, View root, OnFilterActionListener filterListener, Bundle cascade, DrawerLayout dl, boolean paddTop) {
        mContext = context;

        onFilterActionListener = filterListener;
        
        mFilterController = new FilterController(context, new OnControllerActionListener() {

			@Override
			public boolean onControllerAction(String action, Bundle bundle) {
				// Back only closes the dialog; nothing is merged, logged or forwarded.
				if ("back".equals(action)) {
					FilterProfession.this.disMissDialog();
					return false;
				}

				boolean isSelectArea = false;
				// Navigation actions hand the bundle to filterNavCallBack unchanged and skip the
				// merge and logging below.
				if (!TextUtils.isEmpty(action) && "daohang".equals(action)) {
					if (FilterProfession.this.onFilterActionListener != null) {
						FilterProfession.this.onFilterActionListener.filterNavCallBack(bundle);
					}
					return false;
				} else {
					
					// parms may be null; the removal keys are still applied, so a bundle that only
					// removes area keys still shrinks the map.
					HashMap<String, String> parms = (HashMap<String, String>) bundle.getSerializable("FILTER_SELECT_PARMS");
					ArrayList<String> arrayList1 = (ArrayList<String>)bundle.getSerializable("FILTER_AREA_REMOVE_KEY");
					if (arrayList1 != null && arrayList1.size()>0) {
						for (String str: arrayList1) {
							mFilterParms.remove(str);
						}
					}
					
					isSelectArea = bundle.getBoolean("FILTER_SELECT_AREA_KEY");
					String filterSqlAreapid = bundle.getString("FILTER_SQL_AREA_PID");
					String filterRoute = bundle.getString("FILTER_ROUTE");
					
					// The area pid and route are passed to the view dispatch only when present, so
					// an empty value never overwrites an earlier one.
					if (!TextUtils.isEmpty(filterSqlAreapid) && filterViewDispatch != null) {
						filterViewDispatch.setAreaPid(filterSqlAreapid);
					}
					if (!TextUtils.isEmpty(filterRoute) && filterViewDispatch != null) {
						filterViewDispatch.setAreaRoute(filterRoute);
					}
					if (isSelectArea) {
						mDuiJJBizId = bundle.getString("FILTER_DUIJJ_BIZ_ID");
						mDuiJJAreaId  = bundle.getString("FILTER_DUIJJ_AREA_ID");
						mDuiJJBizName  = bundle.getString("FILTER_DUIJJ_BIZ_NAME");
					}
					if (parms != null) {
						// When CommonUtils.isSpecialFilterParams reports the current map, it is
						// dropped before merging so the new selection fully replaces it.
						if (CommonUtils.isSpecialFilterParams(mFilterParms)) {
							mFilterParms.clear();
						}
						if (bundle.getBoolean("huoche")) {
							if(mHCTagFilterParams != null && mHCTagFilterParams.size() > 0) {
								//清除上次选中的标签
								Iterator<String> iterator = mHCTagFilterParams.keySet().iterator();
								while (iterator.hasNext()) {
									String key = iterator.next();
									mFilterParms.remove(key);
								}
							}
							mHCTagFilterParams = parms;
						}
						
						String type = bundle.getString("filter_type");
						// An HC type with the remove flag set starts from an empty map, so only
						// the incoming parms survive.
						if (!TextUtils.isEmpty(type) && FilterManager.isHC(type) && bundle.getBoolean("FILTER_HC_REMOVE_PARAMS")) {
							mFilterParms.clear();
						}

						// A guache selection drops pk and pv and forces filtercate to guachekc; a
						// different incoming filtercate, for example "cheliangmaimai", instead
						// removes param12287.
						if (bundle.getBoolean("filter_isguache")) {
							mFilterParms.remove("pk");
							mFilterParms.remove("pv");
							mFilterParms.put(FILTER_CATE, "guachekc");
						} else if (parms.containsKey(FILTER_CATE) && !"guachekc".equals(parms.get(FILTER_CATE))) {
							mFilterParms.remove("param12287");
						}
						
						//GCC 类型且新旧参数都没有 filtercate 时，默认 cheliangmaimai
						if (!TextUtils.isEmpty(type) && FilterManager.isGCC(type) 
								&& !parms.containsKey(FILTER_CATE) 
								&& !mFilterParms.containsKey(FILTER_CATE)) {
							// This writes into the map taken from the bundle, so the default also
							// reaches mFilterParms through the putAll below.
							parms.put(FILTER_CATE, "cheliangmaimai");
						}

						// Merged last, so incoming values win over any kept key with the same
						// name.
						mFilterParms.putAll(parms);
					}
				}
				// Runs even when parms was null, so empty and "-1" values left by earlier steps
				// are always removed before the map is sent.
				mFilterParms = removeEmptyParms(mFilterParms);
				bundle.getBoolean("FILTER_SELECT_CLICK_RESET");
				// For special parameter sets the bundle keeps the caller's original
				// FILTER_SELECT_PARMS rather than the merged map.
				if (!CommonUtils.isSpecialFilterParams(mFilterParms)) {
					bundle.putString("FILTER_SELECT_PARMS", JsonUtils.hashMapToJson(mFilterParms));
				}
				// The flag is true only for type "cmcs"; with no FilterBean yet it is left unset.
				if (mFilterBean != null) {
					if ("cmcs".equals(mFilterBean.getType())) {
						bundle.putBoolean("FILTER_SELECT_REMOVE_KEY", true);
					} else {
						bundle.putBoolean("FILTER_SELECT_REMOVE_KEY", false);
					}
				}

				boolean isSaveMore = bundle.getBoolean("FILTER_LOG_SAVE_MORE");
				boolean isOrderFlag = bundle.getBoolean("FILTER_LOG_SAVE_ORDER");
				if (!isOrderFlag && !isSaveMore) {
					// FILTER_BTN_POS counts from 1, so button 3 maps to index 2 of
					// getDistinctFilterItems; a missing key gives -1, which matches no index, so
					// no item text is replaced by selectText.
					int position = bundle.getInt("FILTER_BTN_POS") - 1;
					String selectText = bundle.getString("FILTER_SELECT_TEXT");
					// An area pick always replaces the text of item 0.
					if (isSelectArea) {
						position = 0;
					}
					String logText = getFilterLogText(selectText, position);
					// Removes the single trailing separator, so "a$b$" becomes "a$b".
					if (logText.contains(DIV_TEXT) && logText.lastIndexOf(DIV_TEXT) == logText.length() - 1) {
						logText = logText.substring(0, logText.lastIndexOf(DIV_TEXT));
					}
					// Without a full path the log call omits the path arguments; the tab key and
					// search marker are sent as "" when absent.
					if(TextUtils.isEmpty(mFullPath)){
						ActionLogUtils.writeActionLogNC(mContext, "list", "sift", logText, TextUtils.isEmpty(mTabKey) ? "" : mTabKey, ListBusinessUtils.isSou(mSource)?"search":"");
					}else{
						ActionLogUtils.writeActionLog(mContext, "list", "sift", mFullPath, mFullPath, logText, TextUtils.isEmpty(mTabKey) ? "" : mTabKey, ListBusinessUtils.isSou(mSource)?"search":"");
					}
				}
				// The forwarded bundle now carries the merged JSON and the remove flag set above.
				onFilterActionListener.filterActionCallBack(bundle);
				
				return false;
			}

			@Override
			public boolean onBack() {
				
				return false;
			}

		});
        mFilterController.setPaddTop(paddTop);

        mSource = cascade.getString("nsource_flag");
        mCateName = cascade.getString("FILTER_LOG_LISTNAME");
        
        filterViewDispatch = new FilterViewDispatch((ViewGroup) root, mContext, mFilterController, cascade);
        mFilterController.setDrawerView(dl);
        mFilterController.setSiftView(root);

    }

    public void setItemClickListener(View.OnClickListener listener) {
        if(mFilterController != null) {
            mFilterController.setFilterItemClickListener(listener);
        }
    }

    public void setSource(String source) {
        mSource = source;
    }
    
    public void setFullPath(String fullPath){
    	mFullPath = fullPath;
    }
    
    public void setTabKey(String tabKey){
    	mTabKey = tabKey;
    }

    /*
     * 说明：1、刷新mFilterBean数据
     *              2、刷新mFilterView
     * */
    public void refreshSiftView(FilterBean filterBean) {
    	// A null bean is ignored and the previous bean and map are kept.
    	if (filterBean == null) {
    		return;
    	}
    	mFilterBean = filterBean;
    	
    	if (filterViewDispatch != null) {
    		filterViewDispatch.refreshSiftView(filterBean, mSource, mFullPath, mTabKey);
    	}

        //是否有区域筛选项
        boolean hasLocal = false;
        
		// The map is rebuilt from scratch, so parameters merged by earlier controller callbacks
		// are lost unless the bean still marks them selected.
		mFilterParms.clear();

        //标签
    	if(filterBean.getTagList() != null){
    		// Each selected tag adds its id and value.
    		for(CarFilterProfessionItemBean carFilterProfessionItemBean : filterBean.getTagList()){
    			if(carFilterProfessionItemBean.getSelected()){
    	    		mFilterParms.put(carFilterProfessionItemBean.getId(), carFilterProfessionItemBean.getValue());
    			}
    		}
    	}

	    for (FilterItemBean filterItemBean : mFilterBean.getDistinctFilterItems()) {
	        if("localList".equals(filterItemBean.getId())) {
	            hasLocal = true;
	            HashMap<String, String> localParms = new HashMap<String, String>();
	            
                ArrayList<FilterItemBean> filterItemBeans = filterItemBean.getSubList();
                if (null != filterItemBeans) {
                    for (FilterItemBean targetItemBean : filterItemBeans) {
                        // Only the first selected area child counts; the loop stops there even
                        // when its value is empty and nothing is added.
                        if (targetItemBean.isSelected()) {
                            if (!TextUtils.isEmpty(targetItemBean.getValue())) {
                                localParms.put(targetItemBean.getId(), targetItemBean.getValue());
                                mFilterParms.putAll(localParms);
                            }
                            break;
                        }
                    }
                }

            }  else {
                Pair<String, String>[] filterParms = filterItemBean.getFilterParms();
                if (filterParms != null) {
                    String type = filterItemBean.getType();
                    // For a leixing item only the filtercate value is kept, stored under the key
                    // "leixing"; a cmcspid of "0" removes it, but only if that pair comes after
                    // filtercate in the array.
                    boolean isLeiXing = !TextUtils.isEmpty(type) && "leixing".equals(type);
                    for (Pair<String, String> pair : filterParms) {
                        if (isLeiXing) {
                            if (FILTER_CATE.equals(pair.first)) {
                                mFilterParms.put("leixing", pair.second);
                            }

                            if ("cmcspid".equals(pair.first) && "0".equals(pair.second)) {
                                mFilterParms.remove("leixing");
                            }
                        } else {
                            mFilterParms.put(pair.first, pair.second);
                        }
                    }
                }
                
                // 需要子级选中参数时，一并加入
                if (filterItemBean.getUseChildSelected()){
                	// Child parameters are added after the item's own pairs, so they win on equal
                	// keys.
                	Pair<String, String>[] childFilters = filterItemBean.getChildFilterParams();
                	if (childFilters != null && childFilters.length > 0){
                		for(Pair<String, String> pair : childFilters) {
                            mFilterParms.put(pair.first, pair.second);
                        }
                	}
                }
                /*多选参数：选中 id 为 -1 的项时不带任何参数*/
                if("youzhicheyuan".equals(filterItemBean.getId())) {
                	HashMap<String, String> checkBoxParmsTmp = new HashMap<String, String>();
                	if (null != filterItemBean.getSubList()) {
                        for (FilterItemBean bean : filterItemBean.getSubList()) {
                        	// Choosing "-1" discards any boxes collected so far and ignores the
                        	// rest, so [a selected, -1 selected, b selected] adds nothing.
                        	if("-1".equals(bean.getId()) && bean.isSelected()) {
                        		checkBoxParmsTmp.clear();
                        		break;
                        	} else if(bean.isSelected()) {
                        		checkBoxParmsTmp.put(bean.getId(), bean.getValue());
                        	}
                        }
                        mFilterParms.putAll(checkBoxParmsTmp);
                    }
                }
            }
        
        }
        
        // Empty values are removed only in this branch; when no listener is set or the refresh is
        // skipped, the map may still hold them.
        if(mIsFilterRefresh){
            if (mFilterRefreshListener != null) {
            	mFilterParms = removeEmptyParms(mFilterParms);
            	String resultStr = getFilterHisToryText();
            	
            	Bundle filterBundle = new Bundle();
            	filterBundle.putSerializable("FILTER_LIST_BEAN", mFilterBean);
            	filterBundle.putString("FILTER_SELECT_KEY", mFilterBean.getShowKey());
            	filterBundle.putString("FILTER_SELECT_PARMS_TXT", resultStr);
            	filterBundle.putString("FILTER_SELECT_PARMS", JsonUtils.hashMapToJson(mFilterParms));
            	// The area flag is set only when an area item exists and it yields the sole
            	// remaining parameter.
            	if (hasLocal && mFilterParms.size() == 1) {
            		filterBundle.putBoolean("FILTER_SELECT_AREA_KEY", true);
            	}
            	filterBundle.putSerializable("FILTER_SELECT_MAP_PARMS", getFilterHistoryMap());
            	filterBundle.putString("FILTER_SUB_PARAMS", SubscribeUtil.getSubscribeParams(mFilterBean));
            	
            	mFilterRefreshListener.filterRefreshCallBack(filterBundle);
            }
        	
        }else{
        	mIsFilterRefresh = true;
        }

        // The controller switches to the "fengchao" view for that filter type and to the default
        // view otherwise.
        if ("fengchao".equals(mFilterBean.getFilterType())) {
        	mFilterController.setFilterView("fengchao");
        } else {
        	mFilterController.setFilterView("");
        }
    }
    
    

    /**
     * 移除无效Parms
     *
     * @param filterParms
     * @return
     */
    private HashMap<String, String> removeEmptyParms(HashMap<String, String> filterParms) {
        // Values that are empty or "-1" count as "no restriction" and are removed from the given
        // map in place.
        Iterator<Map.Entry<String, String>> iterator = filterParms.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue()) || "-1".equals(entry.getValue())) {
                iterator.remove();
            }
        }

        return filterParms;
    }

    /**
     * 筛选历史条件
     *
     * @return
     */
    public HashMap<String, String> getFilterHistoryMap() {
    	HashMap<String, String> map = new HashMap<String, String>();
    	
    	// When the first item is "distance", the second and third items fill "price" and "huxing";
    	// otherwise the first and second do, and a missing item leaves its key out.
    	FilterItemBean filterBean1 = mFilterBean.getOneFilterItemBean();
    	if (filterBean1 != null) {
    		if ("distance".equals(filterBean1.getId())) {
    			FilterItemBean filterBean2 = mFilterBean.getTwoFilterItemBean();
    	    	if (filterBean2 != null) {
    	    		map.put("price", getRecursiveText(filterBean2));
    	    	}
    	    	FilterItemBean filterBean3 = mFilterBean.getThreeFilterItemBean();
    	    	if (filterBean3 != null) {
    	    		map.put("huxing", getRecursiveText(filterBean3));
    	    	}
    		} else {
    			map.put("price", getRecursiveText(filterBean1));
    	    	FilterItemBean filterBean2 = mFilterBean.getTwoFilterItemBean();
    	    	if (filterBean2 != null) {
    	    		map.put("huxing", getRecursiveText(filterBean2));
    	    	}
    		}
    	}

    	String strId = mDuiJJBizId == null ? "" : mDuiJJBizId;
    	map.put("lastLocalID", strId);
    	
    	String strAreaId = mDuiJJAreaId == null ? "" : mDuiJJAreaId;
    	map.put("secondlocalID", strAreaId);
    	
    	String strName = mDuiJJBizName == null ? "" : mDuiJJBizName;
    	map.put("lastLocal", strName);
    	
    	return map;
    }
    
    /**
     * 获取拼装的log文本
     *
     * 排除排序项；区域项只记录不是城市的 filterLocal 选中文本；
     * 当前点击位置使用传入的选中文本；空文本不记录
     * @return
     */
    private String getFilterLogText(String selectText, int selectItemPos) {
        // The clicked position wins over every other rule, even for the sort item, and gets
        // selectText instead of the tree text; the sort item is skipped at all other positions.
        StringBuilder builder = new StringBuilder();

        ArrayList<FilterItemBean> filterBeans = mFilterBean.getDistinctFilterItems();
        for (int i = 0; i < filterBeans.size(); i++) {
            FilterItemBean filterBean = filterBeans.get(i);

            // 当前点击的顶部按钮点击的handlerView特殊处理
            if (selectItemPos == i) {
                if (!TextUtils.isEmpty(selectText)) {
                    builder.append(selectText).append(DIV_TEXT);
                }
                continue;
            }

            // 不需要排序div
            if (filterBean == mFilterBean.getSortBeans()) {
                continue;
            }

            if ("localList".equals(filterBean.getId())) {
                ArrayList<FilterItemBean> childFilterBeans = filterBean.getSubList();
                // Every filterLocal child whose value is not a known city key adds its selected
                // text, so city-level picks stay out of the log.
                for (FilterItemBean childFilterBean : childFilterBeans) {
                    if ("filterLocal".equals(childFilterBean.getId())) {
                        if (!DataCore.getInstance().getCityDAO().isExistCityByKey(childFilterBean.getValue())) {
                            String tmpText = childFilterBean.getSelectedText();
                            if (!TextUtils.isEmpty(tmpText)) {
                                builder.append(tmpText).append(DIV_TEXT);
                            }
                        }
                    }
                }

                continue;
            }

            String result = getRecursiveText(filterBean);
            if (!TextUtils.isEmpty(result)) {
                builder.append(result).append(DIV_TEXT);
            }
        }

        return builder.toString();
    }

    private String getFilterHisToryText() {
    	// Items are joined by spaces with a trailing space left in; an empty item text still adds
    	// its space.
    	StringBuilder builder = new StringBuilder();

    	ArrayList<FilterItemBean> filterBeans = mFilterBean.getDistinctFilterItems();
    	for (int i = 0; i < filterBeans.size(); i++) {
    		FilterItemBean filterBean = filterBeans.get(i);

    		// 不需要排序div
    		if (filterBean == mFilterBean.getSortBeans()) {
    			continue;
    		}

    		if ("localList".equals(filterBean.getId())) {
    			ArrayList<FilterItemBean> childFilterBeans = filterBean.getSubList();
    			// The first selected area child is used, skipping selected filterLocal children
    			// that are known cities.
    			for (FilterItemBean childFilterBean : childFilterBeans) {
    				if(childFilterBean.isSelected()){
    					// 选中的城市跳过，继续找下一个选中项
    					if ("filterLocal".equals(childFilterBean.getId())
    							&& DataCore.getInstance().getCityDAO().isExistCityByKey(childFilterBean.getValue())) {
    						continue;
    					}
    					builder.append(childFilterBean.getSelectedText()).append(" ");
    					break;
    				}
    			}

    			continue;
    		}

    		String result = getRecursiveText(filterBean);
    		builder.append(result).append(" ");
    	}

    	return builder.toString();
    }

    /**
     * 递归简单筛选项里面的内容
     *
     * @param filterBean
     * @return
     */
    private String getRecursiveText(FilterItemBean filterBean) {
        return getRecursiveText(filterBean, 0);
    }

    /**
     * floor is 1 for the top item and grows with depth. The first sub-item with text decides: a
     * "-1" child returns the parent's selected text below the top level but at the top falls
     * through to the subMap, and "区域" is shown as the current city name. A leaf returns its text
     * only when selected. In the subMap the first non-empty text wins, but "-1" yields "".
     */
    private String getRecursiveText(FilterItemBean filterBean, int floor) {
        floor += 1;

        ArrayList<FilterItemBean> filterBeans = filterBean.getSubList();
        if (filterBeans != null) {
            for (FilterItemBean bean : filterBeans) {
                String tmpText = getRecursiveText(bean, floor);
                if (!TextUtils.isEmpty(tmpText)) {
                    if ("-1".equals(bean.getId())) {
                        if (floor > 1) {
                            return filterBean.getSelectedText();
                        }
                        // 第一层选中"不限"时，继续查 subMap
                        break;
                    }
                    
                    if ("区域".equals(tmpText)) {
                    	tmpText = PublicPreferencesUtils.getCityName();
					}

                    return tmpText;
                }
            }
        } else if (filterBean.isSelected()) {
            return filterBean.getSelectedText();
        }

        filterBeans = filterBean.getSubMap();
        if (filterBeans != null) {
            for (FilterItemBean bean : filterBeans) {
                String tmpText = getRecursiveText(bean, floor);
                if (!TextUtils.isEmpty(tmpText)) {
                    if ("-1".equals(bean.getId())) {
                        return "";
                    }

                    return tmpText;
                }
            }
        }

        return "";
    }

    /**
     * 添加FilterRefresh监听器
     *
     * @param filterRefreshListener
     */
    public void setFilterRefreshListener(OnFilterRefreshListener filterRefreshListener) {
        mFilterRefreshListener = filterRefreshListener;
    }

    /**
     * 返回 FilterViewDispatch 的最近内容
     */
    public String getRecentContent() {
        if(filterViewDispatch != null) {
         return   filterViewDispatch.getRecentContent();
        }
        return "";
    }

    public void disMissDialog() {
    	if (mFilterController != null) {
    		mFilterController.disMissDialog();
    	}
    }

    /**
     * 生成filterCascadeBundle
     *
     * @param url
     * @param listName
     * @param nsourceFlag
     * @param parms
     * @param cateName
     * @return
     */
    public static Bundle filterCascadeBundle(String url, String listName, String nsourceFlag, HashMap<String, String> parms, String cateName) {
        // The caller's map is cloned, so later changes to it do not reach the bundle; parms must
        // not be null. The constructor reads nsource_flag and FILTER_LOG_LISTNAME back from this
        // bundle.
        Bundle cascade = new Bundle();
        cascade.putString("FILTER_CASCADE_URL", url);
        cascade.putString("FILTER_CASCADE_LISTNAME", listName);
        cascade.putString("nsource_flag", nsourceFlag);
        cascade.putSerializable("FILTER_CASCADE_PARMS", (Serializable) parms.clone());//传预置参数
        cascade.putSerializable("FILTER_LOG_LISTNAME", cateName);

        return cascade;
    }

    /**
     * 生成filterCascadeBundle
     *
     * @param url
     * @param listName
     * @param parms
     * @param cateName
     * @return
     */
    public static Bundle filterCascadeBundle(String url, String listName, HashMap<String, String> parms, String cateName) {
        // Same bundle with an empty source flag.
        return filterCascadeBundle(url, listName, "", parms, cateName);
    }

    /**
     * 返回全局的快捷筛选控制器
     *
     * @return
     */
    public FilterController getFilterController() {
        return mFilterController;
    }

    /**
     * 返回区域选中值
     *
     * @return
     */
    public String getSelectedRegion() {
    	// Returns the value of the first filterLocal entry that is not a known city key, or ""
    	// when none qualifies; requires the bean to have an area item.
    	FilterItemBean filterList = mFilterBean.getLocalFilterItemBean();
    	ArrayList<FilterItemBean> filterBeans = filterList.getSubList();
        for (FilterItemBean filterBean : filterBeans) {
            if ("filterLocal".equals(filterBean.getId())) {
                if (!DataCore.getInstance().getCityDAO().isExistCityByKey(filterBean.getValue())) {
                    return filterBean.getValue();
                }
            }
        }

        return "";

    }

    /**
     * 返回第一个筛选项的选中值
     *
     * @return
     */
    public String getSecondSelectedValue() {
    	// Gives the tree text of the first filter item, by the same rules as getRecursiveText.
    	FilterItemBean firstFilterBean = mFilterBean.getOneFilterItemBean();
        String allSelectTXT = getRecursiveText(firstFilterBean);
        return allSelectTXT;
    }

    /**
     * 监听返回按钮
     *
     * @return
     */
    public boolean ControllerBack() {
        // Returns true after the controller steps back one view, which tells the caller the back
        // key was consumed.
        if (mFilterController != null && mFilterController.backToUpViewByReturnKey()) {
            mFilterController.backToUpView();
            return true;
        }
        return false;
    }

    /**
     * 全局快捷筛选操作回调接口
     */
    public interface OnFilterActionListener {
        /**
         * Receives the bundle of a filter selection after merging, with the merged JSON and log
         * data handled.
         */
        public void filterActionCallBack(Bundle bundle);
        
		/**
		 * 筛选区域的回调接口
		 */
		public void filterNavCallBack(Bundle bundle);
    }

    /**
     * 全局快捷筛选刷新回调接口
     */
    public interface OnFilterRefreshListener {
        /**
         * Receives the bundle built in refreshSiftView with the bean, show key, history text,
         * parameter JSON, history map and subscribe parameters.
         */
        public void filterRefreshCallBack(Bundle bundle);
    }
}
