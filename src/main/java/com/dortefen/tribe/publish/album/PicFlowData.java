/*
 * Carries the settings for an image-picking flow between Android components as a Parcelable: image
 * limit, category id, function type, type, extension string, extra Bundle and add-image type. By
 * default the limit is 24 images and the function type is NormalPublish. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them, and CREATOR relies on that
 * order to rebuild the object.
 */
package com.dortefen.tribe.publish.album;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.tribe.publish.FunctionType;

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

    protected PicFlowData(Parcel in) {
        maxImageSize = in.readInt();
        cateId = in.readString();
        int tmpFunctionType = in.readInt();
        // The enum travels as its ordinal, with -1 standing for null. For example, ordinal 1 maps
        // back to the second constant in values(), so both sides must see the same FunctionType
        // constant order.
        this.functionType = tmpFunctionType == -1 ? null : FunctionType.values()[tmpFunctionType];
        type = in.readString();
        extend = in.readString();
        // The class's own class loader is passed so that Parcelable values inside the Bundle can
        // be resolved when it is unpacked.
        extras = in.readBundle(getClass().getClassLoader());
        addImageType = in.readString();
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
     * True only for EditFromHasPublish; a null function type reads as not editing.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxImageSize);
        dest.writeString(cateId);
        // This write must stay at the same position as the matching read in the Parcel
        // constructor.
        dest.writeInt(this.functionType == null ? -1 : this.functionType.ordinal());
        dest.writeString(type);
        dest.writeString(extend);
        dest.writeBundle(extras);
        dest.writeString(addImageType);
    }
}
