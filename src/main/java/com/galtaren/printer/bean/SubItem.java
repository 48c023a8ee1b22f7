/*
 * Carries a single name string and implements Parcelable, so the value can be put in an Intent or
 * Bundle and rebuilt on the other side.
 */
package com.galtaren.printer.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kind of document chosen on the main screen (its name is the tile's text).
 */
public class SubItem implements Parcelable {

    private String name;

    public SubItem(String name) {
        this.name = name;
    }

    /**
     * Reads back the one string that writeToParcel wrote; any added field must be written and read
     * in the same position in both methods.
     */
    protected SubItem(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<SubItem> CREATOR = new Creator<SubItem>() {
        @Override
        public SubItem createFromParcel(Parcel in) {
            return new SubItem(in);
        }

        @Override
        public SubItem[] newArray(int size) {
            return new SubItem[size];
        }
    };
}
