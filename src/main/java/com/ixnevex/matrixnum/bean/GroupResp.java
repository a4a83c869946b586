/*
 * A tag or circle to pick, carried between screens as a Parcelable. The fields are written and
 * read back in the same order (id, name, isChecked), so both methods must change together.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A tag or circle to pick, and whether it is picked on screen. */
public class GroupResp implements Parcelable {

    public int id;
    public String name;
    public boolean isChecked;

    public GroupResp() {
    }

    /**
     * Reads in write order: id, name, then the checked flag.
     */
    protected GroupResp(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Any nonzero byte reads back as true.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<GroupResp> CREATOR = new Creator<GroupResp>() {
        @Override
        public GroupResp createFromParcel(Parcel in) {
            return new GroupResp(in);
        }

        @Override
        public GroupResp[] newArray(int size) {
            return new GroupResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // A boolean is written as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
