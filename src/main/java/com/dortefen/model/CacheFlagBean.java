/*
 * Keeps a single boolean on disk in a file under an app-private directory, using the stream format
 * of AbstractBean followed by the flag. saveCacheFlag writes the whole bean, getCacheFlagFromFile
 * builds a new bean and fills it from that file when the file exists, and deleteFile removes the
 * file. Reading relies on readObject consuming fields in exactly the order that writeObject
 * produced them.
 */
package com.dortefen.model;

import android.content.Context;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.AbstractBean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class CacheFlagBean extends AbstractBean implements BaseType, Serializable{
	private static final long serialVersionUID = 1L;
	private static final String CACHE_STORE_NAME = "cacheflag_store";
	public static final String CACHE_DELETE_FLAG = "cache_delete_flag";
	
	private boolean cacheFlag;
	
	public boolean getCacheFlag(){
		return cacheFlag;
	}
	
	public void setCacheFlag(boolean cacheFlag){
		this.cacheFlag = cacheFlag;
	}
	
	@Override
	public void readObject(DataInputStream dis) throws IOException {
		// Base fields come first, then the flag, mirroring writeObject. Changing the order on
		// either side makes files saved earlier read wrongly.
		super.readObject(dis);
		this.cacheFlag = dis.readBoolean();
	}
	
	@Override
	public void writeObject(DataOutputStream dos) throws IOException {
		super.writeObject(dos);
		dos.writeBoolean(this.cacheFlag);
	}
	
	public boolean saveCacheFlag(Context context){
		boolean isSuccess = false;
        String directoryPath = context.getDir(CACHE_DELETE_FLAG, Context.MODE_PRIVATE).getAbsolutePath();
        File directory = new File(directoryPath);
        if (!directory.exists()){
            directory.mkdirs();
        }
        try{
	        File file = new File(directoryPath + File.separator + CACHE_STORE_NAME);
	        // An existing file is deleted and then recreated by the FileOutputStream below.
	        // Otherwise createNewFile makes an empty file first.
	        if(file.exists()){
	        	file.delete();
	        }else{
	        	file.createNewFile();
	        }
	        FileOutputStream fos = new FileOutputStream(file);
	        DataOutputStream dos = new DataOutputStream(fos);
	        // The finally block closes the stream even when writing fails. The outer catch then
	        // deletes the partial file, so a later read finds no file at all.
	        try{
	        	writeObject(dos);
	        	dos.flush();
	        }finally{
	        	dos.close();
	        }
	        // Reached only when writing, flushing and closing all succeed.
	        isSuccess = true;
        }catch(Exception e){
        	LOGGER.i("cacheflag", e.toString());
        	File file = new File(directoryPath + File.separator + CACHE_STORE_NAME);
        	if(file.exists()){
	        	file.delete();
	        }
        }
        
		return isSuccess;
	}
	
	public static CacheFlagBean getCacheFlagFromFile(Context context){
		String directoryPath = context.getDir(CACHE_DELETE_FLAG, Context.MODE_PRIVATE).getAbsolutePath();
		// Starts with the flag false. That value is returned when the file is absent or reading
		// fails, so callers can't tell those cases from a saved false.
		CacheFlagBean cacheFlag = new CacheFlagBean();
        File directory = new File(directoryPath);
        if (!directory.exists()){
            directory.mkdirs();
        }
        try{
	        String path = directoryPath + File.separator + CACHE_STORE_NAME;
	        File file = new File(path);
	        if(file.exists()){
	        	FileInputStream fis = new FileInputStream(file);
	        	DataInputStream dis = new DataInputStream(fis);
	        	try{
	        		cacheFlag.readObject(dis);
	        	}finally{
	        		dis.close();
	        	}
	        }
        } catch (Exception e) {
        	// Read errors are logged and swallowed. The returned bean may keep base fields read
        	// before the failure.
        	LOGGER.d("cacheflag", e.toString());
        }
        
		return cacheFlag;
	}

	/**
	 * Removes only the stored file, not the directory that getDir returned.
	 */
	public static void deleteFile(Context context) {
		String directoryPath = context.getDir(CACHE_DELETE_FLAG, Context.MODE_PRIVATE).getAbsolutePath();
		File file = new File(directoryPath + File.separator + CACHE_STORE_NAME);
		if(file.exists()){
			file.delete();
		}
	}
}
