/*
 * Holds one feed entry as parsed by Gson from the JSON keys named in @SerializedName, and carries
 * it between Android components as a Parcelable. The Parcel constructor reads values in the same
 * sequence that writeToParcel writes them, and CREATOR sends unparceling through that constructor.
 * The nested AdvertisResp list and the TemplateConf object are written and read by their own
 * Parcelable code.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Matrixlist implements Parcelable {

    @SerializedName("matrix_id")
    public int matrix_id;

    /**
     * The field name differs from its JSON key: plate_id is filled from content_id, so code that
     * reads plate_id gets the content id sent by the server.
     */
    @SerializedName("content_id")
    public int plate_id;

    @SerializedName("matrix_name")
    public String matrix_name;
    @SerializedName("matrix_logo")
    public String matrix_logo;

    @SerializedName("identify")
    public int identify;
    @SerializedName("identify_notes")
    public String identify_notes;
    @SerializedName("title")
    public String title;
    /**
     * Filled from the JSON key img.
     */
    @SerializedName("img")
    public String thumbnail;
    @SerializedName("type")
    public int type;  //1帖子 2动态

    @SerializedName("comment_num")
    public int comment_num;
    @SerializedName("share_num")
    public int share_num;
    @SerializedName("like_num")
    public int like_num;
    @SerializedName("scan_num")
    public int scan_num;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("url")
    public String url;
    @SerializedName("forward_num")
    public int forward_num;
    @SerializedName("publish_num")
    public int publish_num;

    @SerializedName("follow")
    public int follow; // 关注状态 0未关注 1已关注

    @SerializedName("answer")

    public String answer;
    /**
     * Ad entries from the JSON key data, read by the ad binders; a null list is written by
     * writeTypedList and comes back as null.
     */
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;


    @SerializedName("type_icon")
    public String typeIcon; // 推荐理由

    @SerializedName("status")
    public int status; // 置顶状态 0 普通 1 加精 2 精品 3 置顶


    @SerializedName("state")
    public int state; // 审核状态 1未处理 2 审核通过  3 审核失败


    @SerializedName("note")
    public String note;

    @SerializedName("is_adv")
    public int isAdv; //是否广告 0 不是 1 是

    @SerializedName("style")
    public String style;

    @SerializedName("template_conf")
    public TemplateConf templateConf;
    @SerializedName("ext_url")
    public String extUrl;

    /**
     * Not bound to any JSON key and not written to the parcel, so a copy made by unparceling
     * starts with false.
     */
    public boolean isChecked;
    /**
     * Leaves every field at its default; Gson then sets the fields from the JSON.
     */
    public Matrixlist() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, because a Parcel keeps no field
     * names. Reading title before identify, for example, would put each later value into the wrong
     * field.
     */
    protected Matrixlist(Parcel in) {
        matrix_id = in.readInt();
        plate_id = in.readInt();
        matrix_name = in.readString();
        matrix_logo = in.readString();
        identify = in.readInt();
        title = in.readString();
        thumbnail = in.readString();
        comment_num = in.readInt();
        share_num = in.readInt();
        like_num = in.readInt();
        scan_num = in.readInt();
        type = in.readInt();
        create_time = in.readString();
        url = in.readString();
        forward_num = in.readInt();
        publish_num = in.readInt();
        follow = in.readInt();
        answer = in.readString();
        typeIcon = in.readString();
        status = in.readInt();
        state = in.readInt();
        note = in.readString();
        // Rebuilds the ad list with AdvertisResp.CREATOR; a null list written by writeTypedList is
        // read back as null.
        advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
        isAdv = in.readInt();
        style = in.readString();
        // Uses TemplateConf's class loader so the nested Parcelable class can be found; a null
        // written by writeParcelable is read back as null.
        templateConf = in.readParcelable(TemplateConf.class.getClassLoader());
        extUrl = in.readString();
    }

    public static final Creator<Matrixlist> CREATOR = new Creator<Matrixlist>() {
        @Override
        public Matrixlist createFromParcel(Parcel in) {
            return new Matrixlist(in);
        }

        @Override
        public Matrixlist[] newArray(int size) {
            return new Matrixlist[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, so no special content such as a file descriptor is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor, so any field added here
        // must be read at the same position there.
        dest.writeInt(matrix_id);
        dest.writeInt(plate_id);
        dest.writeString(matrix_name);
        dest.writeString(matrix_logo);
        dest.writeInt(identify);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeInt(comment_num);
        dest.writeInt(share_num);
        dest.writeInt(like_num);
        dest.writeInt(scan_num);
        dest.writeInt(type);
        dest.writeString(create_time);
        dest.writeString(url);
        dest.writeInt(forward_num);
        dest.writeInt(publish_num);
        dest.writeInt(follow);
        dest.writeString(answer);
        dest.writeString(typeIcon);
        dest.writeInt(status);
        dest.writeInt(state);
        dest.writeString(note);
        dest.writeTypedList(advertisResps);
        dest.writeInt(isAdv);
        dest.writeString(style);
        dest.writeParcelable(templateConf, flags);
        dest.writeString(extUrl);
    }
}
