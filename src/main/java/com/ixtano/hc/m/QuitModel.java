/*
 * Holds the exit dialog's image address and can travel both as Serializable, through BaseModel,
 * and as Parcelable. The parcel carries only image, so the readString in the Parcel constructor
 * must stay in step with the writeString in writeToParcel.
 */
package com.ixtano.hc.m;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退出弹窗的图片
 */
public class QuitModel extends BaseModel implements Parcelable {
    private String image;

    public QuitModel() {
    }

    protected QuitModel(Parcel in) {
        image = in.readString();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuitModel> CREATOR = new Creator<QuitModel>() {
        @Override
        public QuitModel createFromParcel(Parcel in) {
            return new QuitModel(in);
        }

        @Override
        public QuitModel[] newArray(int size) {
            return new QuitModel[size];
        }
    };
}
