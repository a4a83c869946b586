/*
 * One row of the OCR history. It is Parcelable so it can travel in an Intent, as
 * TMOCRDetailActivity reads it. id is null until a greenDAO insert writes the new key back through
 * setId.
 */
package com.pelnelix.ventures.tm_ocr.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved OCR result: the recognised text and when it was saved (a row of the OCR history).
 */
public class TMMemoryEntity implements Parcelable {

    private Long id;
    private String content;
    private long time;

    public TMMemoryEntity(Long id, String content, long time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    protected TMMemoryEntity(Parcel in) {
        // Must read in the order writeToParcel writes: a flag byte, the id only when the flag is
        // 1, then content and time.
        id = in.readByte() == 0 ? null : in.readLong();
        content = in.readString();
        time = in.readLong();
    }

    public static final Creator<TMMemoryEntity> CREATOR = new Creator<TMMemoryEntity>() {
        @Override
        public TMMemoryEntity createFromParcel(Parcel in) {
            return new TMMemoryEntity(in);
        }

        @Override
        public TMMemoryEntity[] newArray(int size) {
            return new TMMemoryEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            // Flag 0 marks a null id, so no long follows; a null Long cannot be written with
            // writeLong.
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(content);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
