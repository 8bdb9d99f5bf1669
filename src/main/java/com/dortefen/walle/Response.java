/*
 * Carries a result code and a typed Bundle of values back from a call; values are put and read by
 * key through thin wrappers over that Bundle. checkData applies the same twenty-entry limit as
 * Request and marks the response with result code -103 when the limit is exceeded. Java
 * serialization writes the default fields and then the Bundle as Parcel bytes, using Request's
 * helpers.
 */
package com.dortefen.walle;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.walle.components.ComManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Response implements Serializable {
    /**
     * Zero until set; checkData sets -103 when there are too many entries.
     */
    private int resultCode = 0;
    private transient Bundle data;
    public Response() {
        // The Bundle is created up front, so the put and get methods can use it right away.
        data = new Bundle();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    public String[] getStringArray(String key) {
        return data.getStringArray(key);
    }

    public int getInt(String key) {
        // A missing key returns the Bundle's default, 0 here; the overload below takes a
        // caller-supplied default.
        return data.getInt(key);
    }

    public int getInt(String key, int def) {
        return data.getInt(key, def);
    }

    public int[] getIntArray(String key) {
        return data.getIntArray(key);
    }

    public byte getByte(String key) {
        return data.getByte(key);
    }

    public byte[] getByteArray(String key) {
        return data.getByteArray(key);
    }

    public float getFloat(String key) {
        return data.getFloat(key);
    }

    public float[] getFloatArray(String key) {
        return data.getFloatArray(key);
    }

    public double getDouble(String key) {
        return data.getDouble(key);
    }

    public double[] getDoubleArray(String key) {
        return data.getDoubleArray(key);
    }

    public boolean getBoolean(String key) {
        return data.getBoolean(key);
    }

    public boolean[] getBooleanArray(String key) {
        return data.getBooleanArray(key);
    }

    public long getLong(String key) {
        return data.getLong(key);
    }

    public long[] getLongArray(String key) {
        return data.getLongArray(key);
    }

    public short getShort(String key) {
        return data.getShort(key);
    }

    public short[] getShortArray(String key) {
        return data.getShortArray(key);
    }

    public void putString(String key, String value) {
        data.putString(key, value);
    }

    public void putStringArray(String key, String[] value) {
        data.putStringArray(key, value);
    }

    public void putBoolean(String key, boolean value) {
        data.putBoolean(key, value);
    }

    public void putBooleanArray(String key, boolean[] value) {
        data.putBooleanArray(key, value);
    }

    public void putInt(String key, int value) {
        data.putInt(key, value);
    }

    public void putIntArray(String key, int[] value) {
        data.putIntArray(key, value);
    }

    public void putByte(String key, byte value) {
        data.putByte(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        data.putByteArray(key, value);
    }

    public void putFloat(String key, float value) {
        data.putFloat(key, value);
    }

    public void putFloatArray(String key, float[] value) {
        data.putFloatArray(key, value);
    }

    public void putDouble(String key, double value) {
        data.putDouble(key, value);
    }

    public void putDoubleArray(String key, double[] value) {
        data.putDoubleArray(key, value);
    }

    public void putLong(String key, long value) {
        data.putLong(key, value);
    }

    public void putLongArray(String key, long[] value) {
        data.putLongArray(key, value);
    }

    public void putShortArray(String key, short[] value) {
        data.putShortArray(key, value);
    }

    public void putShort(String key, short value) {
        data.putShort(key, value);
    }

    /**
     * 检测数据
     */
    public boolean checkData(){
        // Same limit as Request.checkQuery: 20 entries pass and 21 fail; besides returning false,
        // it records -103 as the result code.
        if (data.size() > 20) {
            // The toast needs a non-release build and an available context, while the error log
            // below is written in every case.
            if(!WalleSetting.IS_RELEASE_PACKGAGE){
                Context context = ComManager.getInstence().getContext();
                if(context != null){
                    Toast toast = Toast.makeText(context, "通过walle进行传递的数据超过了20条，请确认！！！！", Toast.LENGTH_LONG);
                    ShadowToast.show(toast);
                }
            }
            WLog.e("query param is too more than 20,please check!!!!");
            setResultCode(-103);
            return false;
        }
        return true;
    }

    @Deprecated
    public void putSerializable(String key, Serializable value) {
        data.putSerializable(key, value);
    }

    @Deprecated
    public Serializable getSerializable(String key) {
        return data.getSerializable(key);
    }

    @Deprecated
    public void putParcelable(String key, Parcelable value) {
        data.putParcelable(key, value);
    }

    @Deprecated
    public <T extends Parcelable>T getParcelable(String key){
        return data.getParcelable(key);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes resultCode through the default fields, then the Bundle bytes from Request's
        // Parcel helper; readObject reads them back in the same order.
        out.writeObject(Request.marshall(data));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A null array in the stream restores data as null.
        data = Request.unmarshall((byte[]) in.readObject());
    }
}
