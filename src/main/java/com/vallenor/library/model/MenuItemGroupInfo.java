package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * How a page layout "featured content" item shows the entries of its target area: as a
 * horizontal strip, a vertical list or a set of cards (the cards being its own children).
 */
public class MenuItemGroupInfo implements Parcelable {

    public enum GROUPTYPE {
        Horizontal, Vertical, Cards;

        /**
         * A null or unknown name gives Horizontal.
         */
        public static GROUPTYPE parse(String name) {
            GROUPTYPE value = Horizontal;
            try {
                value = GROUPTYPE.valueOf(name);
            } catch (Exception e) {
                // keeps the default
            }
            return value;
        }
    }

    private GROUPTYPE groupType = GROUPTYPE.Horizontal;
    private boolean showTitle;
    private boolean showDate;
    /**
     * No limit unless the layout gives one.
     */
    private int maxItemsToDisplay = Integer.MAX_VALUE;
    private String placeholderImgUrl;
    private final ArrayList<MenuItem> children = new ArrayList<>();

    public MenuItemGroupInfo() {
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected MenuItemGroupInfo(Parcel in) {
        groupType = GROUPTYPE.values()[in.readInt()];
        showTitle = in.readByte() != 0;
        showDate = in.readByte() != 0;
        maxItemsToDisplay = in.readInt();
        placeholderImgUrl = in.readString();
        in.readTypedList(children, MenuItem.CREATOR);
    }

    public GROUPTYPE getGroupType() {
        return groupType;
    }

    public void setGroupType(GROUPTYPE groupType) {
        this.groupType = groupType;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public int getMaxItemsToDisplay() {
        return maxItemsToDisplay;
    }

    public void setMaxItemsToDisplay(int maxItemsToDisplay) {
        this.maxItemsToDisplay = maxItemsToDisplay;
    }

    public String getPlaceholderImgUrl() {
        return placeholderImgUrl;
    }

    public void setPlaceholderImgUrl(String placeholderImgUrl) {
        this.placeholderImgUrl = placeholderImgUrl;
    }

    /**
     * Adds a card, in layout order.
     */
    public void addChildren(MenuItem child) {
        children.add(child);
    }

    public List<MenuItem> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupType.ordinal());
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (showDate ? 1 : 0));
        dest.writeInt(maxItemsToDisplay);
        dest.writeString(placeholderImgUrl);
        dest.writeTypedList(children);
    }

    public static final Parcelable.Creator<MenuItemGroupInfo> CREATOR = new Parcelable.Creator<MenuItemGroupInfo>() {
        @Override
        public MenuItemGroupInfo createFromParcel(Parcel in) {
            return new MenuItemGroupInfo(in);
        }

        @Override
        public MenuItemGroupInfo[] newArray(int size) {
            return new MenuItemGroupInfo[size];
        }
    };
}
