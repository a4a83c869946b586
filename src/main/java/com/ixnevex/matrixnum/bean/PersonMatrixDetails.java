/*
 * Holds the profile details of one matrix as parsed by Gson, including a list of related
 * Matrixlist entries, and lets them be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field sequence. The related entries
 * go through Matrixlist.CREATOR, so changes to Matrixlist's parcel layout also affect this type.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonMatrixDetails implements Parcelable {

    @SerializedName("matrix_id")
    public int matrix_id;
    @SerializedName("matrix_name")
    public String matrix_name;
    @SerializedName("matrix_logo")
    public String matrix_logo;
    @SerializedName("matrix_intro")
    public String matrix_intro;
    @SerializedName("matrix_type")
    public String matrix_type;
    @SerializedName("field_id")
    public String field_id;
    @SerializedName("identify")
    public int identify;
    @SerializedName("identify_notes")
    public String identify_notes;
    /**
     * Filled from the JSON key publish_num.
     */
    @SerializedName("publish_num")
    public int publish_count;
    @SerializedName("follow_num")
    public int follow_num;
    @SerializedName("like_num")
    public int like_num;
    @SerializedName("follow")
    public int follow;
    @SerializedName("matrix_background")
    public String matrix_background;
    @SerializedName("coin_number")
    public int coin_number;
    @SerializedName("member_identify")
    public int member_identify;
    /**
     * The related entries reuse the Matrixlist bean and its Parcelable code.
     */
    @SerializedName("related_matrix")
    public List<Matrixlist> relatedMatrixBeans;
    @SerializedName("show_statistics")
    public int showStatistics;
    @SerializedName("type_icon")
    public String typeIcon;
    @SerializedName("focus_num")
    public int focus_num;
    @SerializedName("plate_type")
    public String plateType;

    @SerializedName("type_list")
    public List<PersonList> personLists;

    /**
     * Fields are read in the sequence writeToParcel writes them. Only the fields listed here
     * survive a parcel round trip, so follow, matrix_background and the type_list entries start at
     * their defaults in an unparceled copy.
     */
    protected PersonMatrixDetails(Parcel in) {
        matrix_id = in.readInt();
        matrix_name = in.readString();
        matrix_logo = in.readString();
        matrix_intro = in.readString();
        matrix_type = in.readString();
        field_id = in.readString();
        identify = in.readInt();
        identify_notes = in.readString();
        publish_count = in.readInt();
        follow_num = in.readInt();
        like_num = in.readInt();
        coin_number = in.readInt();
        member_identify = in.readInt();
        // Nested entries are rebuilt with Matrixlist.CREATOR; a null list written by
        // writeTypedList is read back as null.
        relatedMatrixBeans = in.createTypedArrayList(Matrixlist.CREATOR);
        showStatistics = in.readInt();
        typeIcon = in.readString();
        focus_num = in.readInt();
        plateType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read sequence in the Parcel constructor field for field; inserting a
        // write here without a matching read shifts every later value.
        dest.writeInt(matrix_id);
        dest.writeString(matrix_name);
        dest.writeString(matrix_logo);
        dest.writeString(matrix_intro);
        dest.writeString(matrix_type);
        dest.writeString(field_id);
        dest.writeInt(identify);
        dest.writeString(identify_notes);
        dest.writeInt(publish_count);
        dest.writeInt(follow_num);
        dest.writeInt(like_num);
        dest.writeInt(coin_number);
        dest.writeInt(member_identify);
        dest.writeTypedList(relatedMatrixBeans);
        dest.writeInt(showStatistics);
        dest.writeString(typeIcon);
        dest.writeInt(focus_num);
        dest.writeString(plateType);
    }

    /**
     * Lets Android rebuild single instances and typed arrays when this type is read from a Parcel.
     */
    public static final Creator<PersonMatrixDetails> CREATOR = new Creator<PersonMatrixDetails>() {
        @Override
        public PersonMatrixDetails createFromParcel(Parcel in) {
            return new PersonMatrixDetails(in);
        }

        @Override
        public PersonMatrixDetails[] newArray(int size) {
            return new PersonMatrixDetails[size];
        }
    };
}
