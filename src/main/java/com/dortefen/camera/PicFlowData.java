/*
 * Carries the settings of a picture-picking flow between Android components as a Parcelable: a
 * category id, type strings, a FunctionType, an image cap, an extras Bundle and an add-image type.
 * writeToParcel and the Parcel constructor must handle the same seven values in the same order:
 * maxImageSize, cateId, functionType, type, extend, extras, addImageType. CREATOR rebuilds each
 * instance through that constructor.
 */
package com.dortefen.camera;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PicFlowData implements Parcelable {

    private String cateId;
    private String extend;
    private String type;
    /**
     * These defaults apply only to instances made with the no-arg constructor; a copy read from a
     * Parcel takes whatever was written, including a null functionType.
     */
    private FunctionType functionType = FunctionType.NormalPublish;

    private int maxImageSize = 24;

    private Bundle extras;

    private String addImageType;

    public PicFlowData() {
    }

    protected PicFlowData(Parcel in) {
        maxImageSize = in.readInt();
        cateId = in.readString();
        int tmpFunctionType = in.readInt();
        // The enum travels as its ordinal, with -1 standing for null, so it decodes correctly only
        // while FunctionType keeps the same constant order on the writing and reading sides.
        this.functionType = tmpFunctionType == -1 ? null : FunctionType.values()[tmpFunctionType];
        this.type = in.readString();
        this.extend = in.readString();
        // Uses this class's loader so that Parcelable values inside extras can be unmarshalled.
        this.extras = in.readBundle(getClass().getClassLoader());
        this.addImageType = in.readString();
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
     * True only for EditFromHasPublish; a null functionType gives false.
     */
    public boolean isEdit() {
        return this.functionType == FunctionType.EditFromHasPublish;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxImageSize);
        dest.writeString(this.cateId);
        // For example, a null functionType writes -1 here, and the Parcel constructor turns it
        // back into null instead of indexing values().
        dest.writeInt(this.functionType == null ? -1 : this.functionType.ordinal());
        dest.writeString(this.type);
        dest.writeString(this.extend);
        dest.writeBundle(this.extras);
        dest.writeString(this.addImageType);
    }

    public static final Creator<PicFlowData> CREATOR = new Creator<PicFlowData>() {
        @Override
        public PicFlowData createFromParcel(Parcel source) {
            return new PicFlowData(source);
        }

        @Override
        public PicFlowData[] newArray(int size) {
            return new PicFlowData[size];
        }
    };
}
