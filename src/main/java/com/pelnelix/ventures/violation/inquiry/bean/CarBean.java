/*
 * Holds one car the user queries and carries it between screens as a Parcelable. The four typed
 * fields are set once by the constructor, and the totals of the last query are filled in through
 * the setters. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must change together.
 */
package com.pelnelix.ventures.violation.inquiry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car the user queries: plate, city, frame (VIN) and engine numbers, and the totals of its last
 * query.
 */
public class CarBean implements Parcelable {

    /**
     * Gson writes this field under the key "carNumber", which ViolationInquiryFragment matches
     * stored cars by, so renaming it changes that key.
     */
    private String carNumber;
    private String cityName;
    private String carCode;
    private String carEngineCode;
    /**
     * Totals are kept as text, as given to the setters; they stay null until set.
     */
    private String totalFine;
    private String totalPoints;
    private String untreated;
    /**
     * Stays 0 when no time has been set.
     */
    private long lastUpdateTime;

    public CarBean(String carNumber, String cityName, String carCode, String carEngineCode) {
        this.carNumber = carNumber;
        this.cityName = cityName;
        this.carCode = carCode;
        this.carEngineCode = carEngineCode;
    }

    /**
     * Must read fields in the same order and types as writeToParcel: seven strings, then one long;
     * a mismatch shifts every later value.
     */
    protected CarBean(Parcel in) {
        carNumber = in.readString();
        cityName = in.readString();
        carCode = in.readString();
        carEngineCode = in.readString();
        totalFine = in.readString();
        totalPoints = in.readString();
        untreated = in.readString();
        lastUpdateTime = in.readLong();
    }

    /**
     * Lets Android rebuild a CarBean from a Parcel, as when ViolationResultActivity reads the
     * "carInfo" extra.
     */
    public static final Creator<CarBean> CREATOR = new Creator<CarBean>() {
        @Override
        public CarBean createFromParcel(Parcel in) {
            return new CarBean(in);
        }

        @Override
        public CarBean[] newArray(int size) {
            return new CarBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carNumber);
        dest.writeString(cityName);
        dest.writeString(carCode);
        dest.writeString(carEngineCode);
        dest.writeString(totalFine);
        dest.writeString(totalPoints);
        dest.writeString(untreated);
        dest.writeLong(lastUpdateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCarCode() {
        return carCode;
    }

    public String getCarEngineCode() {
        return carEngineCode;
    }

    public void setTotalFine(String totalFine) {
        this.totalFine = totalFine;
    }

    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setUntreated(String untreated) {
        this.untreated = untreated;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
