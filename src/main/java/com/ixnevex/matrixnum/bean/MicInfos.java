/*
 * A micro-post row as the community list holds it; isAdv, style and advertisResps let the same
 * type carry an ad row. It is Parcelable, so whole rows with their likers and comments can pass
 * through a Parcel. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. Like and Comments follow the same pattern for the nested lists.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A community micro-post (or an ad row in the community list): author, text, images, likes and comments. */
public class MicInfos implements Parcelable {

    public long id;
    public String memberName;
    public String headPic;
    public String content;
    public String img;
    public String address;
    public String createTime;
    public int topicId;
    public String topicName;
    public int likeNum;
    public int isLike;
    public String shareUrl;
    /**
     * These start as empty lists, so a row made by the no-argument constructor has lists to add
     * to. That holds whether the row is made by hand or by Gson when the key is missing.
     * advertisResps has no default and stays null until set.
     */
    public List<Like> likeUsers = new ArrayList<>();
    public List<Comments> commentsList = new ArrayList<>();
    public int isAdv;
    public String style;
    public List<AdvertisResp> advertisResps;

    public MicInfos() {
    }

    /**
     * Reads in writeToParcel's order: a long, six strings, an int, a string, two ints, a string,
     * two lists, an int, a string and a list. A new field must be added at the same place in both
     * methods, or every later field reads the wrong bytes.
     */
    protected MicInfos(Parcel in) {
        id = in.readLong();
        memberName = in.readString();
        headPic = in.readString();
        content = in.readString();
        img = in.readString();
        address = in.readString();
        createTime = in.readString();
        topicId = in.readInt();
        topicName = in.readString();
        likeNum = in.readInt();
        isLike = in.readInt();
        shareUrl = in.readString();
        // Replaces the default empty lists with whatever was written, element by element through
        // each type's CREATOR.
        likeUsers = in.createTypedArrayList(Like.CREATOR);
        commentsList = in.createTypedArrayList(Comments.CREATOR);
        isAdv = in.readInt();
        style = in.readString();
        // AdvertisResp must itself be Parcelable with a CREATOR for this call to compile.
        advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
    }

    /**
     * Lets the platform rebuild rows from a Parcel, one at a time or as an array of the given
     * size.
     */
    public static final Creator<MicInfos> CREATOR = new Creator<MicInfos>() {
        @Override
        public MicInfos createFromParcel(Parcel in) {
            return new MicInfos(in);
        }

        @Override
        public MicInfos[] newArray(int size) {
            return new MicInfos[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(memberName);
        dest.writeString(headPic);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(address);
        dest.writeString(createTime);
        dest.writeInt(topicId);
        dest.writeString(topicName);
        dest.writeInt(likeNum);
        dest.writeInt(isLike);
        dest.writeString(shareUrl);
        // writeTypedList pairs with createTypedArrayList in the constructor; each element is
        // written by its own writeToParcel.
        dest.writeTypedList(likeUsers);
        dest.writeTypedList(commentsList);
        dest.writeInt(isAdv);
        dest.writeString(style);
        dest.writeTypedList(advertisResps);
    }

    /** Someone who liked the post. */
    public static class Like implements Parcelable {
        /**
         * A liker's int id and avatar, read and written in the same order: id, then headPic.
         */
        public int id;
        public String headPic;

        public Like() {
        }

        protected Like(Parcel in) {
            id = in.readInt();
            headPic = in.readString();
        }

        public static final Creator<Like> CREATOR = new Creator<Like>() {
            @Override
            public Like createFromParcel(Parcel in) {
                return new Like(in);
            }

            @Override
            public Like[] newArray(int size) {
                return new Like[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(headPic);
        }
    }

    /** A comment on the post (a reply names whom it answers). */
    public static class Comments implements Parcelable {
        /**
         * A long, like the pid that OnCommentListener.onReplys carries.
         */
        public long commentId;
        public String memberName;
        public String objectName;
        public String content;

        public Comments() {
        }

        /**
         * Same order as writeToParcel: commentId, memberName, objectName, content.
         */
        protected Comments(Parcel in) {
            commentId = in.readLong();
            memberName = in.readString();
            objectName = in.readString();
            content = in.readString();
        }

        public static final Creator<Comments> CREATOR = new Creator<Comments>() {
            @Override
            public Comments createFromParcel(Parcel in) {
                return new Comments(in);
            }

            @Override
            public Comments[] newArray(int size) {
                return new Comments[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(commentId);
            dest.writeString(memberName);
            dest.writeString(objectName);
            dest.writeString(content);
        }
    }
}
