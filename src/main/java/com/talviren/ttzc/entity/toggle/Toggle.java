/*
 * Holds a set of switch, flag and URL values as a plain bean with no logic beyond two derived
 * booleans. Int fields start at 0 and string fields start as empty strings, so a getter returns
 * null only if a setter was given null. Every field except bundleID has a setter, and bundleID is
 * read only by isSecondToggle.
 */
package com.talviren.ttzc.entity.toggle;

import com.talviren.commonlib.utils.StringUtils;

public class Toggle {
    private int cid;
    private int swi;

    //在线客服
    private String kfSdk = "";

    private String serverUrl = "";

    private int isNotification;
    private int isUpdate;
    private int nativeSwi;
    private String updateImg = "";
    private String updateUrl = "";

    private String url = "";
    private String bundleID = "";
    private String referrer = "";

    private int isWebKf;

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getKfSdk() {
        return kfSdk;
    }

    public void setKfSdk(String kfSdk) {
        this.kfSdk = kfSdk;
    }

    /**
     * Derived rather than stored: the answer changes only with bundleID, which no method of this
     * class assigns after construction.
     */
    public boolean isSecondToggle() {
        return StringUtils.isNotEmpty(bundleID);
    }

    public int getSwi() {
        return swi;
    }

    public void setSwi(int swi) {
        this.swi = swi;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getIsNotification() {
        return isNotification;
    }

    public void setIsNotification(int isNotification) {
        this.isNotification = isNotification;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getNativeSwi() {
        return nativeSwi;
    }

    public void setNativeSwi(int nativeSwi) {
        this.nativeSwi = nativeSwi;
    }

    public String getUpdateImg() {
        return updateImg;
    }

    public void setUpdateImg(String updateImg) {
        this.updateImg = updateImg;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only the exact value 1 maps to true. So setIsWebKf(0), setIsWebKf(2) and setIsWebKf(-1) all
     * read back as false, and the raw int cannot be read back.
     */
    public boolean getIsWebKf() {
        return isWebKf == 1;
    }

    public void setIsWebKf(int isWebKf) {
        this.isWebKf = isWebKf;
    }
}
