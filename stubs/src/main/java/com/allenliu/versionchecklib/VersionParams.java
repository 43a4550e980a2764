// Stand-in for CheckVersionLib 1.x's VersionParams: what AVersionService requests and which activity shows the
// update; Parcelable so it travels in an Intent.
package com.allenliu.versionchecklib;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionParams implements Parcelable {
    String requestUrl;
    String downloadAPKPath;
    HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    Class<?> customDownloadActivityClass;

    public VersionParams() {
    }

    public VersionParams setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public VersionParams setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public VersionParams setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public VersionParams setCustomDownloadActivityClass(Class<?> customDownloadActivityClass) {
        this.customDownloadActivityClass = customDownloadActivityClass;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestUrl);
        dest.writeString(downloadAPKPath);
        dest.writeString(requestMethod.name());
        dest.writeString(customDownloadActivityClass == null ? null : customDownloadActivityClass.getName());
    }

    public static final Creator<VersionParams> CREATOR = new Creator<VersionParams>() {
        @Override
        public VersionParams createFromParcel(Parcel in) {
            VersionParams params = new VersionParams().setRequestUrl(in.readString())
                    .setDownloadAPKPath(in.readString())
                    .setRequestMethod(HttpRequestMethod.valueOf(in.readString()));
            String activity = in.readString();
            try {
                return params.setCustomDownloadActivityClass(activity == null ? null : Class.forName(activity));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public VersionParams[] newArray(int size) {
            return new VersionParams[size];
        }
    };
}
