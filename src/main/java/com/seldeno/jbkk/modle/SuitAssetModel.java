/*
 * Asset record that can travel in an Android Parcel. writeToParcel writes the eight fields in a
 * fixed order, and the protected constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.seldeno.jbkk.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldeno.jbkk.api.BaseApiModel;

public class SuitAssetModel extends BaseApiModel implements Parcelable {

    public String id;
    public String name;
    public String image;
    public String intro;
    public int weigh;
    public String status;
    public int createtime;
    public int updatetime;

    /**
     * Reads must follow writeToParcel field for field; swapping the name and image reads would put
     * each value into the other's field.
     */
    protected SuitAssetModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        intro = in.readString();
        weigh = in.readInt();
        status = in.readString();
        createtime = in.readInt();
        updatetime = in.readInt();
    }

    public static final Creator<SuitAssetModel> CREATOR = new Creator<SuitAssetModel>() {
        @Override
        public SuitAssetModel createFromParcel(Parcel in) {
            return new SuitAssetModel(in);
        }

        @Override
        public SuitAssetModel[] newArray(int size) {
            return new SuitAssetModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here needs a matching read at the same position in the Parcel
        // constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(intro);
        dest.writeInt(weigh);
        dest.writeString(status);
        dest.writeInt(createtime);
        dest.writeInt(updatetime);
    }
}
