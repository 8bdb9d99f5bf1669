/*
 * Holds a search-suggestion response: an info code and text, raw result rows, and typed lists of
 * category, structured, plain and brand suggestions, plus a log map and the search text.
 * setResult() turns each raw row into a NormalBean, so the plain list follows the raw rows unless
 * setNormal() is called afterwards. The four nested item types extend AbsSearchClickedItem. Each
 * answers its own click-type number, search key, jump action and category, and copies itself
 * through cloneSelf(), so click handling can treat them alike.
 */
package com.dortefen.activity.searcher;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchTipBean implements BaseType{
	
	private String infocode;
	private String infotext;
	/**
	 * Raw rows from the response. In each row, index 1 is read as a title and index 2 as a click
	 * tag; index 0 is not read here.
	 */
	private List<List<String>> result;
	private List<CateItemBean> catelist;
	private List<StructItemBean> structlist;
	private List<NormalBean> normal;
	private List<PinpaiBean> pinpai;
	private HashMap<String, Object> logMap;
	private String searchText; 
	public ArrayList<AbsSearchClickedItem> mTipList;
	
	public String getInfocode() {
		return infocode;
	}
	public void setInfocode(String infocode) {
		this.infocode = infocode;
	}
	
	public String getInfotext() {
		return infotext;
	}
	public void setInfotext(String infotext) {
		this.infotext = infotext;
	}
	
	public List<List<String>> getResult() {
		return result;
	}
	/**
	 * Replaces the normal list with a fresh one on every call, dropping whatever setNormal()
	 * stored before. A null argument, or a null row, throws NullPointerException.
	 */
	public void setResult(List<List<String>> result) {
		this.result = result;
		normal = new ArrayList<NormalBean>();
		for (List<String> list : result) {
			// Rows of size one or less are skipped. For example, ["x", "shoes", "t1"] yields title
			// "shoes" and clickTag "t1", while ["x", "shoes"] yields title "shoes" with a null
			// clickTag.
			if(list.size() > 1){
				NormalBean bean = new NormalBean();
				for (int i = 1; i < list.size(); i++) {
					if(i==1){
						bean.title = list.get(1);
					}
					if(i == 2 ){
						bean.clickTag = list.get(2);
					}
				}
				normal.add(bean);
			}
		}
	}
	
	public HashMap<String, Object> getLogMap() {
		return logMap;
	}
	public void setLogMap(HashMap<String, Object> logMap) {
		this.logMap = logMap;
	}
	
	public List<PinpaiBean> getPinpai() {
		return pinpai;
	}
	
	public List<NormalBean> getNormal() {
		return normal;
	}
	
	public List<StructItemBean> getStruct() {
		return structlist;
	}
	public void setStruct(List<StructItemBean> structlist) {
		this.structlist = structlist;
	}
	
	public void setNormal(List<NormalBean> normal) {
		this.normal = normal;
	}
	
	public void setPinpai(List<PinpaiBean> pinpai) {
		this.pinpai = pinpai;
	}
	
	public String getSearchText() {
		return searchText;
	}
	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	public List<CateItemBean> getCatelist() {
		return catelist;
	}
	public void setCatelist(List<CateItemBean> catelist) {
		this.catelist = catelist;
	}
	
	/**
	 * Brand suggestion with click type 2. Its name is the search key, its action the jump target
	 * and its description the category.
	 */
	public static class PinpaiBean extends AbsSearchClickedItem{
		private String logo;
		private List<?> track;
		private String name;
		private String description;
		private String action;
		private HashMap<String, Object> logparams;
		private String highlight;
		
		public String getHighlight() {
			return highlight;
		}
		public void setHighlight(String highlight) {
			this.highlight = highlight;
		}
		public HashMap<String, Object> getLogparams() {
			return logparams;
		}
		public void setLogparams(HashMap<String, Object> logparams) {
			this.logparams = logparams;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getAction() {
			return action;
		}
		public void setAction(String action) {
			this.action = action;
		}
		public List<?> getTrack() {
			return track;
		}
		public void setTrack(List<?> track) {
			this.track = track;
		}

        @Override
        public String getJumpAction() {
            return action;
        }

        /**
         * Ignores the given URL and always returns false; the jump target comes only from
         * setAction().
         */
        @Override
        public boolean setJumpAction(String actionUrl) {
            return false;
        }

        @Override
        public String getSearchCate() {
            // A null description is replaced with an empty string in the field itself. So this
            // getter never returns null, and later getDescription() calls see the empty string
            // too.
            if(description == null)
                description = "";
            return description;
        }

        @Override
        public boolean setSearchCate(String cate) {
            return false;
        }

        @Override
        public String getSearchCateIds() {
            return  "";
        }

        @Override
        public String getSearchKey() {
            return name;
        }

        @Override
        public int getClickedItemType() {
            return 2;
        }

        /**
         * Copies the base fields and brand fields named here into a new instance. The track list
         * is shared with the original rather than copied, and highlight and logparams keep their
         * defaults in the copy.
         */
        @Override
        public AbsSearchClickedItem cloneSelf() {
            PinpaiBean pinpaiBean = new PinpaiBean();
            pinpaiBean.setSwitchUrl(getSwitchUrl());
            pinpaiBean.setTotalNum(getTotalNum());
            pinpaiBean.setAction(getAction());
            pinpaiBean.setDescription(getDescription());
            pinpaiBean.setLogo(getLogo());
            pinpaiBean.setName(getName());
            pinpaiBean.setTrack(getTrack());
            pinpaiBean.setHasSwitch(getHasSwitch());
            pinpaiBean.setPreCateId(getPreCateId());
            pinpaiBean.setPreCateListName(getPreCateListName());
            pinpaiBean.setPreCateName(getPreCateName());
            return pinpaiBean;
        }
          }
	/**
	 * Plain text suggestion built from a raw result row, with click type 3. Only title serves as
	 * the search key; the jump action, category and category ids are all null.
	 */
	public static class NormalBean extends AbsSearchClickedItem{
		public String highlight;
		public String logo;
		public String title;
		public String clickTag;
		public HashMap<String, Object> logparams;
		
		public HashMap<String, Object> getLogparams() {
			return logparams;
		}
        @Override
        public int getClickedItemType() {
            return 3;
        }

        @Override
        public String getJumpAction() {
            return null;
        }

        @Override
        public boolean setJumpAction(String actionUrl) {
            return false;
        }

        @Override
        public String getSearchCate() {
            return null;
        }

        @Override
        public boolean setSearchCate(String cate) {
            return false;
        }

        @Override
        public String getSearchCateIds() {
            return null;
        }

        @Override
        public String getSearchKey() {
            return title;
        }

        /**
         * Copies the title and the base fields named here into a new instance. Other public
         * fields, such as clickTag, keep their defaults.
         */
        @Override
        public AbsSearchClickedItem cloneSelf() {
            NormalBean normalBean = new NormalBean();
            normalBean.setSwitchUrl(getSwitchUrl());
            normalBean.setTotalNum(getTotalNum());
            normalBean.title = title;
            normalBean.setHasSwitch(getHasSwitch());
            normalBean.setPreCateId(getPreCateId());
            normalBean.setPreCateListName(getPreCateListName());
            normalBean.setPreCateName(getPreCateName());
            return normalBean;
        }

    }
	/**
	 * Structured suggestion with click type 4. Its keyword is the search key and its action the
	 * jump target; category and category ids are null.
	 */
	public static class StructItemBean extends AbsSearchClickedItem{
		
		public String keyword;
		public String[] rightTag;
		public String logo;
		public String highlight;
		public String[] cornerMark;
		public String action;
		public SubTitle[] subTitles;
		public HashMap<String, Object> logparams;
		
		public HashMap<String, Object> getLogparams() {
			return logparams;
		}
		
	
         /**
          * Keyword and highlight pair for one subtitle line.
          */
         public static class SubTitle{
			
			public String keyword;
			public String highlight;
		}


        @Override
        public int getClickedItemType() {
            return 4;
        }

        @Override
        public String getJumpAction() {
            return action;
        }

        @Override
        public boolean setJumpAction(String actionUrl) {
            return false;
        }

        @Override
        public String getSearchCate() {
            return null;
        }

        @Override
        public boolean setSearchCate(String cate) {
            return false;
        }

        @Override
        public String getSearchCateIds() {
            return null;
        }

        @Override
        public String getSearchKey() {
            return keyword;
        }

        /**
         * Copies fields into a new instance. The rightTag, cornerMark and subTitles arrays are
         * shared with the original, so changing an element in one shows in the other. logparams is
         * not carried over.
         */
        @Override
        public AbsSearchClickedItem cloneSelf() {
            StructItemBean structItemBean = new StructItemBean();
            structItemBean.keyword = keyword;
            structItemBean.rightTag = rightTag;
            structItemBean.logo = logo;
            structItemBean.highlight = highlight;
            structItemBean.cornerMark = cornerMark;
            structItemBean.action = action;
            structItemBean.subTitles = subTitles;
            structItemBean.setSwitchUrl(getSwitchUrl());
            structItemBean.setTotalNum(getTotalNum());
            structItemBean.setHasSwitch(getHasSwitch());
            structItemBean.setPreCateId(getPreCateId());
            structItemBean.setPreCateListName(getPreCateListName());
            structItemBean.setPreCateName(getPreCateName());
            return structItemBean;
        }
    }
	
	/**
	 * Category suggestion with click type 1. The key is the search key, and cateids supply the
	 * category ids string. desk is the base category text; searchCate, when set, replaces it for
	 * display.
	 */
	public static class CateItemBean extends AbsSearchClickedItem{
		
		private int[] cateids;
		private String logo;
		private String key;
		private HashMap<String, Object> logparams;
		private String highlight;
		private String des;
		private String desk;
		/**
		 * Jump target, read and written both through getJumpAcion()/setJumpAcion() and through the
		 * overridden getJumpAction()/setJumpAction().
		 */
		private String jumpAcion;
		/**展示的要分析的搜索分类,有可能是一级，二级或三级分类*/
		private String searchCate;
		
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getHighlight() {
			return highlight;
		}
		public void setHighlight(String highlight) {
			this.highlight = highlight;
		}
		public HashMap<String, Object> getLogparams() {
			return logparams;
		}
		public void setLogparams(HashMap<String, Object> logparams) {
			this.logparams = logparams;
		}
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public int[] getCateids() {
			return cateids;
		}
		public void setCateids(int[] cateids) {
			this.cateids = cateids;
		}
		public String getDes() {
			return des;
		}
		public void setDes(String des) {
			this.des = des;
		}
		public String getDesk() {
			return desk;
		}
		public void setDesk(String desk) {
			this.desk = desk;
		}
		public String getJumpAcion() {
			return jumpAcion;
		}
		public void setJumpAcion(String jumpAcion) {
			this.jumpAcion = jumpAcion;
		}

		/**
		 * Falls back to desk when searchCate is unset or empty. So the shown category is the
		 * composed value when present and the base text otherwise.
		 */
		public String getShowedSearchCate() {
			if(TextUtils.isEmpty(searchCate))
				return desk;
			return searchCate;
		}
		public void setShowedSearchCate(String searchCate) {
			this.searchCate = searchCate;
		}
		/**
		 * Formats the ids as a bracketed comma list with no spaces: {3, 17} gives "[3,17]" and {5}
		 * gives "[5]". A null or empty array gives an empty string, not "[]".
		 */
		public String getCateidsString(){
			StringBuilder builder = new StringBuilder();
			if(cateids != null && cateids.length > 0){
				builder.append("[");
				for (int i = 0; i < cateids.length; i++) {
					if(i < cateids.length -1){
						builder.append(cateids[i] + ",");
					}else{
						builder.append("" + cateids[i]);
					}
					
				}
				builder.append("]");
			}
			return builder.toString();
		}


        /**
         * Stores the URL through setJumpAcion() and always returns false.
         */
        @Override
        public boolean setJumpAction(String jumpAction) {
            setJumpAcion(jumpAction);
            return false;
        }

        @Override
        public String getJumpAction() {
            return jumpAcion;
        }

        /**
         * Composes the shown category from desk: with desk "Phones" and cate "Used" it stores
         * "Phones/Used", and an empty or null cate stores desk alone. Each call starts again from
         * desk, so repeated calls do not stack suffixes.
         */
        @Override
        public boolean setSearchCate(String cate) {
            if(!TextUtils.isEmpty(cate)){
                setShowedSearchCate(desk + "/" + cate);
            }else{
                setShowedSearchCate(desk);
            }
            return false;
        }

        @Override
        public String getSearchCate() {
            return getShowedSearchCate();
        }

        @Override
        public String getSearchCateIds() {
            return getCateidsString();
        }

        @Override
        public String getSearchKey() {
            return key;
        }

        @Override
        public int getClickedItemType() {
            return 1;
        }


        /**
         * The copy gets the resolved value from getShowedSearchCate(). So an original with an
         * empty searchCate produces a copy whose searchCate holds the desk value. The cateids
         * array is shared, not copied.
         */
        @Override
        public AbsSearchClickedItem cloneSelf() {
            CateItemBean cateItemBean = new CateItemBean();
            cateItemBean.setLogo(getLogo());
            cateItemBean.setJumpAcion(getJumpAcion());
            cateItemBean.setSwitchUrl(getSwitchUrl());
            cateItemBean.setKey(getKey());
            cateItemBean.setTotalNum(getTotalNum());
            cateItemBean.setCateids(getCateids());
            cateItemBean.setDes(getDes());
            cateItemBean.setDesk(getDesk());
            cateItemBean.setShowedSearchCate(getShowedSearchCate());
            cateItemBean.setHasSwitch(getHasSwitch());
            cateItemBean.setPreCateId(getPreCateId());
            cateItemBean.setPreCateListName(getPreCateListName());
            cateItemBean.setPreCateName(getPreCateName());
            return cateItemBean;
        }
    }

}
