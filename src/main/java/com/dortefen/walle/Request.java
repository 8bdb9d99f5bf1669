/*
 * Describes one call routed by a URI with the wbmain scheme: an authority that tells a component
 * call from a jump, a path of the form page/function, and a Bundle of typed parameters. Instances
 * come from obtain, which reuses up to five recycled objects from a shared linked pool under one
 * lock, and go back through recycle, which clears the fields and sets the flag. Builders chain
 * through addQuery, checkQuery caps the parameters at twenty, and toUri renders everything as a
 * URI. The Bundle is transient and travels through Java serialization as Parcel bytes via marshall
 * and unmarshall, which Response also uses.
 */
package com.dortefen.walle;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.walle.components.ComManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class Request implements Serializable {
    // walle请求URI的Scheme
    public static final String SCHEMA = "wbmain";

    // 调用类型，用于区分是组件调用还是
    // 针对于该组件的跳转
    /** 组件调用 */
    public static final String AUTH_COM = "component";
    /** 针对于该组件的跳转 */
    public static final String AUTH_JUMP = "jump";

    /**请求有效*/
    public static final int FLAG_USEING = 0;
    /**请求对象可以回收*/
    public static final int FLAG_RECYCLE = 1;

    private String authority; // 调用类型
    private String path; // 资源标识 : PageName/function/

    private transient Bundle query; // 参数
    int flag; // 请求对象生命周期

    /**
     * Upper bound on recycled instances kept; recycle leaves any object beyond it out of the pool.
     */
    private static final int MAX_POOL_SIZE = 5;

    private static final Object sPoolSync = new Object();
    /**
     * Head of the pool's singly linked list, chained through next and guarded by sPoolSync
     * together with sPoolSize.
     */
    private static Request sHead;
    private static int sPoolSize = 0;
    Request next;

    private Request() {
        this.authority = AUTH_COM;
        // Only freshly built requests get a Bundle here; pooled ones come back with query null
        // until addQuery or checkQuery creates it.
        createQueryIfNeed();
    }

    private Request(String authority) {
        this.authority = authority;
    }

    public static Request obtain() {
        // The count is read outside the lock and only feeds a debug log.
        if (sPoolSize >= MAX_POOL_SIZE) {
            WLog.d("Walle UriBean pool size = " + sPoolSize);
        }

        synchronized (sPoolSync) {
            if (sHead != null) {
                // Pops the head under the lock and marks it in use again; recycle has already
                // reset authority, path and query.
                Request m = sHead;
                sHead = m.next;
                m.next = null;
                m.flag = 0;
                sPoolSize--;
                return m;
            }
        }
        // An empty pool falls back to a new request with a fresh Bundle.
        return new Request();
    }

    /**
     * 回收此请求对象，放回对象池
     */
    public void recycle() {
        // Fields are cleared before taking the lock, so a pooled object carries no earlier data;
        // once the pool holds five, the object is simply not linked in.
        flag = FLAG_RECYCLE;
        authority = AUTH_COM;
        path = null;
        query = null;

        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sHead;
                sHead = this;
                sPoolSize++;
            }
        }
    }

    /**
     * 检测此request是否已被回收
     *
     * @return 是否已被回收
     */
    public boolean isRecycled() {
        return flag == FLAG_RECYCLE;
    }

    public String getAuthority() {
        return authority;
    }

    public String getPath() {
        return path;
    }

    public Uri toUri() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(SCHEMA).append("://");
        buffer.append(authority);
        if (path == null || !path.startsWith("/")) {
            buffer.append("/");
        }
        if (path != null) {
            buffer.append(path);
        }
        if (query != null && query.size() > 0) {
            buffer.append("?");
            Set<String> sets = query.keySet();
            for (String key : sets) {
                // Values are turned into text with String.valueOf and percent-encoded; keys go in
                // unencoded.
                buffer.append(key).append("=").append(Uri.encode(String.valueOf(query.get(key)))).append("&");
            }
        }
        return Uri.parse(buffer.toString());
    }
    /**
     * 获取pageName
     */
    public String getNameFromPath() {
        String name = "";
        if (!TextUtils.isEmpty(path)) {
            String[] strs = path.split("/");
            // A path without a slash yields an empty name: "page/fn" gives page, "page" gives "",
            // and "/page/fn" gives "" because split leaves an empty first part.
            if (strs.length > 1) {
                name = strs[0];
            }
        }
        return name;
    }

    /**
     * 获取function
     */
    public String getFunctionFormPath() {
        String function = "";
        if (!TextUtils.isEmpty(path)) {
            String[] strs = path.split("/");
            if (strs.length > 1) {
                // Uses the same split as getNameFromPath: "page/fn" gives fn, while "/page/fn"
                // gives page.
                function = strs[1];
            }
        }
        return function;
    }

    /**
     * 设置authority
     */
    public Request setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    /**
     * 设置请求资源标识
     *
     * @param path Encoded URI path component, or null if no path is specified
     */
    public Request setPath(String path) {
        this.path = path;
        return this;
    }

    public Request addQuery(String key, String v) {
        createQueryIfNeed();
        query.putString(key, v);
        return this;
    }

    public Request addQuery(String key, int v) {
        createQueryIfNeed();
        query.putInt(key, v);
        return this;
    }

    public Request addQuery(String key, boolean v) {
        createQueryIfNeed();
        query.putBoolean(key, v);
        return this;
    }

    public Request addQuery(String key, double v) {
        createQueryIfNeed();
        query.putDouble(key, v);
        return this;
    }

    public Request addQuery(String key, float v) {
        createQueryIfNeed();
        query.putFloat(key, v);
        return this;
    }

    public Request addQuery(String key, String[] v) {
        createQueryIfNeed();
        query.putStringArray(key, v);
        return this;
    }

    public Request addQuery(Map<String, Object> params) {
        // A null map leaves the request unchanged and does not even create the Bundle.
        if (params == null) return this;
        createQueryIfNeed();
        Set<String> sets = params.keySet();
        for (String key : sets) {
            Object object = params.get(key);
            put(query, key, object);
        }
        return this;
    }

    private void put(Bundle bundle, String key, Object object) {
        // Dispatches on the runtime type to the matching Bundle setter; a null value is skipped
        // without error.
        if (object instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) object);
        } else if (object instanceof Byte) {
            bundle.putByte(key, (Byte) object);
        } else if (object instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) object);
        } else if (object instanceof boolean[]) {
            bundle.putBooleanArray(key, (boolean[]) object);
        } else if (object instanceof String) {
            bundle.putString(key, (String) object);
        } else if (object instanceof String[]) {
            bundle.putStringArray(key, (String[]) object);
        } else if (object instanceof Integer) {
            bundle.putInt(key, (Integer) object);
        } else if (object instanceof int[]) {
            bundle.putIntArray(key, (int[]) object);
        } else if (object instanceof Float) {
            bundle.putFloat(key, (Float) object);
        } else if (object instanceof float[]) {
            bundle.putFloatArray(key, (float[]) object);
        } else if (object instanceof Short) {
            bundle.putShort(key, (Short) object);
        } else if (object instanceof short[]) {
            bundle.putShortArray(key, (short[]) object);
        } else if (object instanceof Double) {
            bundle.putDouble(key, (Double) object);
        } else if (object instanceof double[]) {
            bundle.putDoubleArray(key, (double[]) object);
        } else if (object instanceof Long) {
            bundle.putLong(key, (Long) object);
        } else if (object instanceof long[]) {
            bundle.putLongArray(key, (long[]) object);
        } else if(object != null && !WalleSetting.IS_RELEASE_PACKGAGE){
            throw new RuntimeException("walle can not put this type , please put base type! key=" + key + "|value=" + object);
        }
    }

    /***
     * walle请求不推荐传递Serializable类型
     */
    @Deprecated
    public Request addQuery(String key, Serializable v) {
        createQueryIfNeed();
        // The Bundle is created before the null check, so a null value still leaves an empty
        // Bundle behind.
        if (v == null) {
            return this;
        }
        query.putSerializable(key, v);
        return this;
    }

    /**
     * 检测数据
     */
    public boolean checkQuery(){
        createQueryIfNeed();
        // Up to 20 entries pass and a 21st fails. The warning toast appears only in non-release
        // builds with a context available, while the error log is written either way.
        if (query.size() > 20) {
            if(!WalleSetting.IS_RELEASE_PACKGAGE){
                Context context = ComManager.getInstence().getContext();
                if(context != null){
                    Toast toast = Toast.makeText(context, "通过walle进行传递的数据超过了20条，请重新设计！！！！", Toast.LENGTH_LONG);
                    ShadowToast.show(toast);
                }
            }
            WLog.e("query param is too more than 20,please check!!!!");
            return false;
        }
        return true;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields are written first, then the transient Bundle as a byte array; readObject
        // reads them back in this same order.
        out.defaultWriteObject();
        out.writeObject(marshall(query));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A null array, written for a null query, restores query as null.
        query = unmarshall((byte[]) in.readObject());
    }

    /** A Bundle as bytes for serialization (null stays null); Response serializes its data the same way. */
    static byte[] marshall(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Parcels come from a shared pool, so this one is recycled in finally even if writeBundle
        // throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    static Bundle unmarshall(byte[] data) {
        if (data == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it is rewound for readBundle to start
            // at the first byte.
            parcel.setDataPosition(0);
            // Request's class loader is used to rebuild any Parcelable or Serializable values
            // stored in the Bundle.
            return parcel.readBundle(Request.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    private void createQueryIfNeed() {
        if (query == null) {
            query = new Bundle();
        }
    }

    public Object get(String key) {
        // Getters read query directly, so on a pooled request they need a prior addQuery or
        // checkQuery to have created it. Missing keys give the Bundle's defaults: null, 0 or
        // false.
        return query.get(key);
    }

    public String getString(String key) {
        return query.getString(key);
    }

    public int getInt(String key) {
        return query.getInt(key);
    }

    public int getInt(String key, int def) {
        return query.getInt(key, def);
    }


    public float getFloat(String key) {
        return query.getFloat(key);
    }

    public double getDouble(String key) {
        return query.getDouble(key);
    }

    public boolean getBoolean(String key) {
        return query.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean def){
        return query.getBoolean(key, def);
    }

    public long getLong(String key) {
        return query.getLong(key);
    }

    public short getShort(String key) {
        return query.getShort(key);
    }

    /**
     * 获取Serializable类型参数（不推荐使用）
     */
    @Deprecated
    public Serializable getSerializable(String key) {
        return query.getSerializable(key);
    }

    /**
     * 获取Parcelable类型参数（不推荐使用）
     */
    @Deprecated
    public <T extends Parcelable> T getParcelable(String key) {
        return query.getParcelable(key);
    }

}
