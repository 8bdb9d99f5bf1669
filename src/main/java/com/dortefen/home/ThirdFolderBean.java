/*
 * Stores a list of items plus one string, and persists the whole bean with Java object
 * serialization to one file per localId in a private app directory. saveThirdData and getThirdData
 * build the same path from the directory name and the localId. Saving reports success as a boolean
 * and deletes the file when writing fails. Loading returns null when nothing is stored or reading
 * fails. The nested item class has to be Serializable because the list is written along with the
 * bean.
 */
package com.dortefen.home;

import android.content.Context;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.utils.IOStreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ThirdFolderBean implements BaseType, Serializable {

	/**
	 * Changing this value makes files written earlier fail to deserialize, and getThirdData turns
	 * that failure into null.
	 */
	private static final long serialVersionUID = 1L;

	private List<ThirdFolderItem> list;
	private String weatherURL;

	public List<ThirdFolderItem> getList() {
		return list;
	}

	public void setList(List<ThirdFolderItem> list) {
		this.list = list;
	}

	public String getWeatherURL() {
		return weatherURL;
	}

	public void setWeatherURL(String weatherURL) {
		this.weatherURL = weatherURL;
	}

	/**
	 * Immutable entry: every field is final and set only in the constructor, and there are no
	 * setters.
	 */
	public static class ThirdFolderItem implements BaseType, Serializable {

		private static final long serialVersionUID = 1L;

		private final String action;
		private final String citys;
		private final String listName;
		private final String name;
		private final String icon;
		private final String tag;
		public ThirdFolderItem(String action, String citys, String listName,
				String name, String icon,String tag) {
			super();
			this.action = action;
			this.citys = citys;
			this.listName = listName;
			this.name = name;
			this.icon = icon;
			this.tag = tag;
		}
		public String getAction() {
			return action;
		}
		public String getCitys() {
			return citys;
		}
		public String getListName() {
			return listName;
		}
		public String getName() {
			return name;
		}
		public String getIcon() {
			return icon;
		}
		public String getTag() {
			return tag;
		}
		
	}
	/**
	 * Directory name given to Context.getDir; each saved bean goes in it as "third_folder_"
	 * followed by localId, so localId "12" gives the file "third_folder_12".
	 */
	private static final String THIRD_FOLDER_BEAN = "third_folder_bean";
	
	/**
	 * Returns true only after the object has been written, flushed and closed; any exception
	 * returns false and removes the file for that id. A null localId is concatenated as "null"
	 * into the file name.
	 */
	public static boolean saveThirdData(ThirdFolderBean folderBean, String localId,Context context){
		
    	// Mode 0 is Context.MODE_PRIVATE, so the directory belongs to this app.
    	String storeFilePath=context.getDir(THIRD_FOLDER_BEAN, 0).getAbsolutePath();
    	File dir=new File(storeFilePath);
    	if (!dir.exists()) {	
    		dir.mkdirs();
		}
    	FileOutputStream fos=null;
    	try {
        	File file=new File(storeFilePath+File.separator+"third_folder_"+localId);
        	// An old file for the same id is removed first, so the FileOutputStream below always
        	// starts from an empty file.
        	if (file.exists()) {
        		file.delete();
			}else {
				file.createNewFile();
			}
        	fos=new FileOutputStream(file);
        	ObjectOutputStream oos=new ObjectOutputStream(fos);
			oos.writeObject(folderBean);
			oos.flush();
			// Closing the ObjectOutputStream also closes the FileOutputStream under it.
			oos.close();
			return true;
		} catch (Exception e) {
			// Only the raw file stream is reachable here, so it is the one closed.
			IOStreamUtils.closeQuietly(fos);
			// Removes a half-written file so a later load does not find partial data for this id.
			File file=new File(storeFilePath+File.separator+"third_folder_"+localId);
			if (file.exists()) {
				file.delete();
			}
			return false;
		} 	
    }
    /**
     * Returns null when the file is missing, and also when opening, reading or casting fails.
     */
    public static ThirdFolderBean getThirdData(Context context,String localId){
    	String storeFilePath=context.getDir(THIRD_FOLDER_BEAN, 0).getAbsolutePath();
    	File dir=new File(storeFilePath);
    	if (!dir.exists()) {
    		dir.mkdirs();
		}
	    FileInputStream fis=null;
	    try {
	    	File file=new File(storeFilePath+File.separator+"third_folder_"+localId);
	    	if (file.exists()) {
	    		fis=new FileInputStream(file);
	    		ObjectInputStream ois=new ObjectInputStream(fis);
	    		// If the file holds another type, the ClassCastException is caught below and null
	    		// is returned.
	    		ThirdFolderBean pData=(ThirdFolderBean) ois.readObject();
	    		ois.close();
	    		return pData;
			}else {
				return null;
			}
		} catch (Exception e) {
			IOStreamUtils.closeQuietly(fis);
			return null;
		}
    	
    }
}
