package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * An event of the church: when it happens, where, and where to register. Filled from the feed's
 * c:event element.
 */
public class Event extends RecentEntry {

    private Date start;
    private Date end;
    private String displayDate;
    private boolean allDay;
    private boolean multiDay;
    private boolean homeLocation;
    private String registrationUrl;
    private String latitude;
    private String longitude;
    private String address;
    /**
     * Set by geocoding the address, or built from latitude and longitude on first read.
     */
    private LatLng latLng;

    public Event(Church church) {
        super(church);
    }

    /**
     * Fields are read in the order writeToParcel writes them, after the superclass fields.
     */
    protected Event(Parcel in) {
        super(in);
        start = (Date) in.readSerializable();
        end = (Date) in.readSerializable();
        displayDate = in.readString();
        allDay = in.readByte() != 0;
        multiDay = in.readByte() != 0;
        homeLocation = in.readByte() != 0;
        registrationUrl = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public String getAreaType() {
        return "event";
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    /**
     * The short date text given by the feed; without one, the start date and time formatted for
     * the device, or null when there is no start either.
     */
    public String getDisplayDate() {
        if (StringUtils.isBlank(displayDate) && start != null) {
            return DateUtils.formatEventStartShortDateTime(LibApplication.getInstance(), start);
        }
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isMultiDay() {
        return multiDay;
    }

    public void setMultiDay(boolean multiDay) {
        this.multiDay = multiDay;
    }

    /**
     * True when the event takes place at the church itself.
     */
    public boolean isHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(boolean homeLocation) {
        this.homeLocation = homeLocation;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * A new latitude drops the position built from the old one.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
        this.latLng = null;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * A new longitude drops the position built from the old one.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
        this.latLng = null;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The position of the event: the one set, else the one given by latitude and longitude.
     * Null when neither is known or the coordinates are not numbers.
     */
    public LatLng getLatLng() {
        if (latLng == null && StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {
            try {
                latLng = new LatLng(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
            } catch (NumberFormatException e) {
                latLng = null;
            }
        }
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(start);
        dest.writeSerializable(end);
        dest.writeString(displayDate);
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeByte((byte) (multiDay ? 1 : 0));
        dest.writeByte((byte) (homeLocation ? 1 : 0));
        dest.writeString(registrationUrl);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeParcelable(latLng, flags);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
