/*
 * Parcelable answer of a withdraw request: the top level writes code and msg, then the nested
 * WithdrawResult, which writes its nine strings and then its two ints. Each class reads its fields
 * back in its protected Parcel constructor in the same order writeToParcel writes them, and its
 * CREATOR calls that constructor, so the bean can travel in an Intent or Bundle.
 */
package com.dortefen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.commons.entity.BaseType;

/**
 * 提现请求的应答：code "0"提现已受理，"1"需短信验证码，"2"需实名认证（certifyType），"3"验证码错误；
 * result为结果页与验证码弹框的内容
 */
public class WithdrawResultBean implements BaseType, Parcelable {
    public String code;
    public String msg;
    public WithdrawResult result;

    public WithdrawResultBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    protected WithdrawResultBean(Parcel in) {
        code = in.readString();
        msg = in.readString();
        // The nested class's loader lets readParcelable find WithdrawResult.CREATOR; a result
        // written as null comes back as null.
        result = in.readParcelable(WithdrawResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public static final Creator<WithdrawResultBean> CREATOR = new Creator<WithdrawResultBean>() {
        @Override
        public WithdrawResultBean createFromParcel(Parcel in) {
            return new WithdrawResultBean(in);
        }

        @Override
        public WithdrawResultBean[] newArray(int size) {
            return new WithdrawResultBean[size];
        }
    };

    public static class WithdrawResult implements Parcelable {
        public String title;
        public String message;
        public String cash;
        public String type;
        public String icon;
        public String certifyType;
        public String phone;
        public String nickName;
        public String face;
        public int hasSendCode;
        public int codeTime;

        public WithdrawResult() {
        }

        /**
         * Reads the nine strings first and the two ints last, matching writeToParcel; swapping any
         * two reads would shift every value after them.
         */
        protected WithdrawResult(Parcel in) {
            title = in.readString();
            message = in.readString();
            cash = in.readString();
            type = in.readString();
            icon = in.readString();
            certifyType = in.readString();
            phone = in.readString();
            nickName = in.readString();
            face = in.readString();
            // hasSendCode and codeTime are ints and stay 0 in a bean built with the empty
            // constructor.
            hasSendCode = in.readInt();
            codeTime = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(message);
            dest.writeString(cash);
            dest.writeString(type);
            dest.writeString(icon);
            dest.writeString(certifyType);
            dest.writeString(phone);
            dest.writeString(nickName);
            dest.writeString(face);
            dest.writeInt(hasSendCode);
            dest.writeInt(codeTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WithdrawResult> CREATOR = new Creator<WithdrawResult>() {
            @Override
            public WithdrawResult createFromParcel(Parcel in) {
                return new WithdrawResult(in);
            }

            @Override
            public WithdrawResult[] newArray(int size) {
                return new WithdrawResult[size];
            }
        };
    }
}
