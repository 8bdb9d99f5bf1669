/*
 * Parcelable attachment data for an IM message. writeToParcel and the Parcel constructor walk the
 * fields in the same fixed order, which differs from the order of declaration. Any new field must
 * be added to both methods at the same position, or every later field would be read from the wrong
 * slot. CREATOR rebuilds instances and arrays from a Parcel.
 */
package com.dortefen.imsg.msgprotocol;

import android.os.Parcel;
import android.os.Parcelable;

public class IMAttachInfo implements Parcelable {
    public int msgType;
    public String message;
    public String voiceLength;
    public String md5;
    public String infoId;
    public int businessType; //0:rap  1:luna

    public String msgDiscount;
    public String nickName;

    //瓜分拆红包
    public String businessJson;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is infoId, nickName, md5, voiceLength, businessType, msgType,
        // msgDiscount, message, businessJson. The constructor reads in exactly this order.
        dest.writeString(this.infoId);
        dest.writeString(this.nickName);
        dest.writeString(this.md5);
        dest.writeString(this.voiceLength);
        dest.writeInt(this.businessType);
        dest.writeInt(this.msgType);
        dest.writeString(this.msgDiscount);
        dest.writeString(this.message);
        dest.writeString(this.businessJson);
    }

    public IMAttachInfo() {
    }

    /**
     * Mirrors writeToParcel field by field. Reading an int where a string was written would shift
     * and corrupt all the remaining fields.
     */
    protected IMAttachInfo(Parcel in) {
        this.infoId = in.readString();
        this.nickName = in.readString();
        this.md5 = in.readString();
        this.voiceLength = in.readString();
        this.businessType = in.readInt();
        this.msgType = in.readInt();
        this.msgDiscount = in.readString();
        this.message = in.readString();
        this.businessJson = in.readString();
    }

    /**
     * Required by the Parcelable contract; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<IMAttachInfo> CREATOR = new Parcelable.Creator<IMAttachInfo>() {
        @Override
        public IMAttachInfo createFromParcel(Parcel source) {
            return new IMAttachInfo(source);
        }

        @Override
        public IMAttachInfo[] newArray(int size) {
            return new IMAttachInfo[size];
        }
    };
}
