/*
 * An ad that can travel in an intent or bundle as a Parcelable. The parcel constructor reads the
 * six strings in exactly the order writeToParcel writes them, and the fields are exposed only
 * through getters. Adding a field means adding it at the same position in both methods, or later
 * fields will be read into the wrong slots.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An ad: its title, brand, tag, picture (resource_url) and the page it leads to (external_url). */
public class AdvertisResp implements Parcelable {

    private String title;
    private String name;
    private String tag;
    private String brand_name;
    private String resource_url;
    private String external_url;

    public AdvertisResp() {
    }

    /**
     * Read order must match writeToParcel: title, name, tag, brand_name, resource_url,
     * external_url.
     */
    protected AdvertisResp(Parcel in) {
        title = in.readString();
        name = in.readString();
        tag = in.readString();
        brand_name = in.readString();
        resource_url = in.readString();
        external_url = in.readString();
    }

    /**
     * Android uses this to rebuild ads, and arrays of them, from a parcel.
     */
    public static final Creator<AdvertisResp> CREATOR = new Creator<AdvertisResp>() {
        @Override
        public AdvertisResp createFromParcel(Parcel in) {
            return new AdvertisResp(in);
        }

        @Override
        public AdvertisResp[] newArray(int size) {
            return new AdvertisResp[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getExternal_url() {
        return external_url;
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all six fields in the order the parcel constructor reads them back.
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(brand_name);
        dest.writeString(resource_url);
        dest.writeString(external_url);
    }
}
