/*
 * Photo album entry that adds a name to the base entry, parcels it, and supplies the arguments
 * used to open it: its area id and its own id.
 */
package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoAlbum extends RecentEntry {

    private String name;

    public PhotoAlbum(Church church) {
        super(church);
    }

    /**
     * Reads name after the base fields, matching writeToParcel.
     */
    protected PhotoAlbum(Parcel in) {
        super(in);
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    @Override
    public String getAreaType() {
        return "photoalbum";
    }

    /**
     * Builds a new Bundle holding only these two ids rather than extending the base class's
     * arguments.
     */
    @Override
    public Bundle getArguments() {
        Bundle args = new Bundle();
        args.putString("com.vallenor.XTRA_AREA_ID", getAreaId());
        args.putString("com.vallenor.XTRA_ENTRY_ID", getId());
        return args;
    }

    public static final Parcelable.Creator<PhotoAlbum> CREATOR = new Parcelable.Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromParcel(Parcel in) {
            return new PhotoAlbum(in);
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };

}
