/*
 * Holds the version code, version name, description and download URL of an available app update.
 */
package com.pelrora.bean;

/**
 * 应用升级信息
 */
public class AppUpdataInfo {

    private int versionCode;
    private String verName;
    private String description;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    /**
     * description has a setter but no getter in this class, so it is written here but never read
     * back through it.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
