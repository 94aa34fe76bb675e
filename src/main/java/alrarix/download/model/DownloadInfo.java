/*
 * Mutable, Serializable record of one download. Every field starts at Java's default (null or 0)
 * and is read and written only through plain getters and setters, with no validation or derived
 * values. Identity strings (url, downloadUrl, savePath, md5, packageName, signature) sit beside
 * display data (title, name, description, rating) and live state (status, progress, totalSize), so
 * one object can follow an item from listing through downloading.
 */
package alrarix.download.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * members changes it and stops earlier serialized forms from being read back.
 */
public class DownloadInfo implements Serializable {

    private String title;
    private String url;
    private String savePath;
    private String md5;
    private String packageName;
    private String name;
    private String description;
    private String signature;

    /**
     * status, downloadType, version and rating are stored as given; no range is checked here, so
     * any int, negative included, is kept.
     */
    private int status;
    private int versionCode;
    /**
     * totalSize is a long, unlike the int fileSize of DownloadFileInfo, so sizes above
     * Integer.MAX_VALUE bytes fit here.
     */
    private long totalSize;
    private int progress;
    private int downloadType;
    private int version;
    private int rating;
    private String downloadUrl;
    /**
     * extra and tag take any Object; Java serialization of this instance fails with
     * NotSerializableException unless each non-null value is itself Serializable.
     */
    private Object extra;
    private Object tag;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public int getRating() {
        return rating;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Object getTag() {
        return tag;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMd5() {
        return md5;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getSignature() {
        return signature;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Object getExtra() {
        return extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
