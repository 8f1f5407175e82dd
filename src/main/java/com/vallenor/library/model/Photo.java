package com.vallenor.library.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a photo album. Its area id is the photo albums area and its id is its index in
 * the album, so the viewer is opened on the album with that index.
 */
public class Photo extends RecentEntry {

    private final String albumId;
    private final int index;
    private String thumbnailURL;

    /**
     * @param church  The church.
     * @param albumId The id of the album (PhotoAlbumArea) holding the photo.
     * @param index   The position of the photo in the album.
     */
    public Photo(Church church, String albumId, int index) {
        super(church);
        this.albumId = albumId;
        this.index = index;
        setId(String.valueOf(index));
    }

    /**
     * Reads the album fields after the superclass fields, mirroring the order in writeToParcel.
     * The id is not parcelled by the superclass, so it is rebuilt from the index.
     */
    protected Photo(Parcel in) {
        super(in);
        albumId = in.readString();
        index = in.readInt();
        thumbnailURL = in.readString();
        setId(String.valueOf(index));
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getIndex() {
        return index;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public String getAreaType() {
        return "photoalbum";
    }

    /**
     * The photos area, the album as its entry, and the photo index.
     */
    @Override
    public Bundle getArguments() {
        Bundle args = new Bundle();
        args.putString("com.vallenor.XTRA_CHURCH_ID", getChurch().getId());
        args.putString("com.vallenor.XTRA_AREA_ID", getAreaId());
        args.putString("com.vallenor.XTRA_ENTRY_ID", albumId);
        args.putInt("com.vallenor.XTRA_ENTRY_INDEX", index);
        return args;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(albumId);
        dest.writeInt(index);
        dest.writeString(thumbnailURL);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
