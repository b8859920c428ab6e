/*
 * Update information read by the update checker: force flag, version code and name, download URL
 * and release notes. forceFlag defaults to "0", so a bean that never gets a flag takes the
 * optional-update path in checkUpdateBean.
 */
package com.melnedex.yuclient.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionBean implements Parcelable {
    private String forceFlag;
    private int versionCode;
    private String newURLFlag;
    private String updataURL;
    private String versionName;
    private String versionContent;

    private String oemid;

    public VersionBean() {
        this.forceFlag = "0";
    }

    @Override
    public String toString() {
        return "VersionBean [forceFlag=" + forceFlag + ", versionCode=" + versionCode + ", newURLFlag=" + newURLFlag
                + ", updataURL=" + updataURL + ", versionName=" + versionName + ", versionContent=" + versionContent
                + ", oemid=" + oemid + "]";
    }

    public String getOemid() {
        return oemid;
    }

    public void setOemid(String oemid) {
        this.oemid = oemid;
    }

    public String getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(String forceFlag) {
        this.forceFlag = forceFlag;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getNewURLFlag() {
        return newURLFlag;
    }

    public void setNewURLFlag(String newURLFlag) {
        this.newURLFlag = newURLFlag;
    }

    public String getUpdataURL() {
        return updataURL;
    }

    public void setUpdataURL(String updataURL) {
        this.updataURL = updataURL;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    /**
     * Turns each '#' into a line break, so a name of "A#B" displays on two lines; versionName must
     * be set first, since calling replaceAll on a null name throws.
     */
    public String getVersionName() {
        return versionName.replaceAll("#", "\n");
    }

    /**
     * Stores the raw text; the replacement happens only when reading, so the stored value keeps
     * its '#' markers.
     */
    public void setVersionName(String versioninfo) {
        this.versionName = versioninfo;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
