/*
 * Immutable description of one file to download: the constructor fills all six fields at once and
 * only getters follow, so changing any value means building a new instance.
 */
package alrarix.download.model;

public class DownloadFileInfo {

    private String url;
    private String title;
    private String iconUrl;
    private String savePath;
    private String md5;

    private int fileSize;

    /**
     * Argument order (title, url, savePath, md5, fileSize, iconUrl) differs from field order, and
     * five of them are Strings, so a swapped argument still compiles.
     */
    public DownloadFileInfo(String title, String url, String savePath, String md5, int fileSize, String iconUrl) {
        this.title = title;
        this.md5 = md5;
        this.url = url;
        this.savePath = savePath;
        this.fileSize = fileSize;
        this.iconUrl = iconUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSavePath() {
        return savePath;
    }
}
