package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alert (inbox message) of the church. Whether it was read is kept on the device and applied
 * after parsing.
 */
public class Alert extends RecentEntry {

    private boolean read;

    public Alert(Church church) {
        super(church);
    }

    /**
     * Reads the read flag after the superclass fields, mirroring the order in writeToParcel.
     */
    protected Alert(Parcel in) {
        super(in);
        read = in.readByte() != 0;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public String getAreaType() {
        return "alert";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (read ? 1 : 0));
    }

    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };
}
