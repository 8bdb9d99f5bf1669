/*
 * Carries the settings of one publish flow between screens as a Parcelable: the maximum image
 * count (24 unless set), a category id, the function type (NormalPublish unless set), a type, an
 * extend string, an extras Bundle and an add-image type. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, so the two must change together. The function
 * type travels as its enum ordinal, with -1 standing for null.
 */
package com.dortefen.tribe.publish.camera;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc: 扩展类，用于页面之间传递
 */
public class PicFlowData implements Parcelable {

    private int maxImageSize = 24;
    private String cateId;
    private FunctionType functionType = FunctionType.NormalPublish;
    private String type;
    private String extend;
    private Bundle extras;
    private String addImageType;

    public PicFlowData() {

    }

    public int getMaxImageSize() {
        return maxImageSize;
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public FunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * False when the function type is null as well as for any other value; only EditFromHasPublish
     * counts as editing.
     */
    public boolean isEdit() {
        return functionType == FunctionType.EditFromHasPublish;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getAddImageType() {
        return addImageType;
    }

    public void setAddImageType(String addImageType) {
        this.addImageType = addImageType;
    }

    public static final Creator<PicFlowData> CREATOR = new Creator<PicFlowData>() {
        @Override
        public PicFlowData createFromParcel(Parcel in) {
            return new PicFlowData(in);
        }

        @Override
        public PicFlowData[] newArray(int size) {
            return new PicFlowData[size];
        }
    };

    /**
     * Reads int, string, int, string, string, bundle, string, the same sequence writeToParcel
     * writes; adding or reordering a field on one side only would shift every later value.
     */
    protected PicFlowData(Parcel in) {
        maxImageSize = in.readInt();
        cateId =in.readString();
        int tempFunctionType = in.readInt();
        // -1 restores null; any other value indexes values(), so writer and reader need the same
        // enum declaration order, e.g. ordinal 1 maps to whichever constant is declared second.
        functionType = tempFunctionType == -1 ? null : FunctionType.values()[tempFunctionType];
        type = in.readString();
        extend = in.readString();
        // This class's loader is used to unmarshal any custom Parcelable or Serializable values
        // stored in the bundle.
        extras = in.readBundle(getClass().getClassLoader());
        addImageType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxImageSize);
        dest.writeString(cateId);
        dest.writeInt(functionType == null ? -1 : functionType.ordinal());
        dest.writeString(type);
        dest.writeString(extend);
        dest.writeBundle(extras);
        dest.writeString(addImageType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
