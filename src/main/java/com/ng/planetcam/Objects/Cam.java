/*
 * Holds one camera's record as public fields and lets it travel between Android components through
 * Parcel, while getBestURL picks which of its two stream addresses to use. The Parcel constructor
 * and writeToParcel must read and write the fields in the same order.
 */
package com.ng.planetcam.Objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Cam implements Parcelable
{
    public int camID;
    public String camName;
    public String camUrlBase;
    public String camUrlMjpeg;
    public String camLatitude;
    public String camLongitude;
    public String camCity;
    public String camRegion;
    public String camPaysEN;
    public String camType;
    public String camPaysLocalized;
    public String camCountryCode;
    public String camTag;
    public String camWebsite;
    public String camComment;
    public boolean camIsEnabled;


    /**
     * Returns camUrlMjpeg when it has at least two characters, else camUrlBase; for example an
     * empty or one-character camUrlMjpeg falls back to camUrlBase, which may itself be null.
     */
    public String getBestURL()
    {
        if(camUrlMjpeg!=null && camUrlMjpeg.length() > 1){
            return camUrlMjpeg;
        }else {
            return camUrlBase;
        }
    }

    public Cam()
    {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering one side alone
     * shifts every later value into the wrong field.
     */
    public Cam(Parcel in)
    {
        camID = in.readInt();
        camName = in.readString();
        camUrlBase = in.readString();
        camUrlMjpeg = in.readString();
        camLatitude = in.readString();
        camLongitude = in.readString();
        camCity = in.readString();
        camRegion = in.readString();
        camPaysEN = in.readString();
        camType = in.readString();
        camPaysLocalized = in.readString();
        camCountryCode = in.readString();
        camTag = in.readString();
        camWebsite = in.readString();
        camComment = in.readString();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        camIsEnabled = in.readByte() != 0;

    }

    public static final Creator<Cam> CREATOR = new Creator<Cam>() {
        @Override
        public Cam createFromParcel(Parcel in) {
            return new Cam(in);
        }

        @Override
        public Cam[] newArray(int size) {
            return new Cam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(camID);
        dest.writeString(camName);
        dest.writeString(camUrlBase);
        dest.writeString(camUrlMjpeg);
        dest.writeString(camLatitude);
        dest.writeString(camLongitude);
        dest.writeString(camCity);
        dest.writeString(camRegion);
        dest.writeString(camPaysEN);
        dest.writeString(camType);
        dest.writeString(camPaysLocalized);
        dest.writeString(camCountryCode);
        dest.writeString(camTag);
        dest.writeString(camWebsite);
        dest.writeString(camComment);
        dest.writeByte((byte) (camIsEnabled ? 1 : 0));
    }
}
