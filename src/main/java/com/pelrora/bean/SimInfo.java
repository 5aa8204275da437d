/*
 * Models the reply to a SIM lookup: a return code plus one Info that pairs the warning settings
 * with the SIM's details. Only Sim can travel through a Parcel; Warn and Info are plain field
 * holders.
 */
package com.pelrora.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SimInfo {

    public static class Warn {
        public int isWarn; // 是否预警
        public int warmPoint; // 剩余流量小于这个值告警
    }

    public static class Sim implements Parcelable {
        public String iccid;
        public String simNo;
        public String productName; // 产品名称
        public double useredFlow; // 已使用流量(M)
        public double remainderFlow; // 剩余流量(M)
        public int state; // 状态: 0待激活，1激活有效，2停用
        public int smsNum; // 短信数量

        /**
         * Reads the fields in exactly the order writeToParcel writes them (three strings, two
         * doubles, two ints). A change on either side must be mirrored on the other, or values are
         * read from the wrong positions.
         */
        protected Sim(Parcel in) {
            iccid = in.readString();
            simNo = in.readString();
            productName = in.readString();
            useredFlow = in.readDouble();
            remainderFlow = in.readDouble();
            state = in.readInt();
            smsNum = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iccid);
            dest.writeString(simNo);
            dest.writeString(productName);
            dest.writeDouble(useredFlow);
            dest.writeDouble(remainderFlow);
            dest.writeInt(state);
            dest.writeInt(smsNum);
        }

        @Override
        public int describeContents() {
            // Zero means the parcel carries no special objects such as file descriptors.
            return 0;
        }

        /**
         * Lets Android rebuild a Sim from a Parcel and allocate typed Sim arrays.
         */
        public static final Creator<Sim> CREATOR = new Creator<Sim>() {
            @Override
            public Sim createFromParcel(Parcel in) {
                return new Sim(in);
            }

            @Override
            public Sim[] newArray(int size) {
                return new Sim[size];
            }
        };
    }

    public static class Info {
        public Warn warnInfo;
        public Sim  simInfo;
    }

    public int  ret;// 0获取成功，1获取失败，2没有该ICCID或者SIM卡号
    public Info arr;

}
