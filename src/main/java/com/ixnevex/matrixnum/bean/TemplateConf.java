/*
 * Holds one style string and is Parcelable, so it can travel inside parcelled objects. Its single
 * field is written and read as one string.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** How a block or content is laid out (its style name, e.g. news_list, round_big_169, banner). */
public class TemplateConf implements Parcelable {

    public String style;

    public TemplateConf() {
    }

    /**
     * Reads the one string that writeToParcel writes. A new field must be added to both methods in
     * the same order.
     */
    protected TemplateConf(Parcel in) {
        style = in.readString();
    }

    public static final Creator<TemplateConf> CREATOR = new Creator<TemplateConf>() {
        @Override
        public TemplateConf createFromParcel(Parcel in) {
            return new TemplateConf(in);
        }

        @Override
        public TemplateConf[] newArray(int size) {
            return new TemplateConf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(style);
    }
}
