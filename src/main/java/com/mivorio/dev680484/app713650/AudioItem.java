/*
 * Parcelable with no state: writeToParcel writes nothing, and the creator returns a new empty
 * instance without reading the parcel.
 */
package com.mivorio.dev680484.app713650;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new AudioItemCreator();

    static class AudioItemCreator implements Creator<AudioItem> {
        AudioItemCreator() {
        }

        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    }

    /**
     * Private, so instances are made only through CREATOR.
     */
    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
