/*
 * Drives one APK download for a list row and reports its percentage to a Handler. It is driven by
 * startDownload, pauseDownload and resumeDownload, not by run(), and startDownload must come first
 * because it creates the ProgressDownloader the other two use. Callbacks arrive on OkHttp threads;
 * a pause stores the written byte count as resumeOffset for the next request.
 */
package alrarix.download.net;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import l.a.d.r.a.util.Logger;

import mobi.selrelin.alrarix.recommend.ProcessDownload.ProcessButton;

/**
 * 下载线程
 */
public class DownloadThread extends Thread implements ProgressResponseBody.ProgressListener{

    private ProgressDownloader downloader;
    private File file;
    private Handler handler;
    private String fileName;
    private int progress = 0;
    private long totalSize;
    private long bytesDone;
    private long resumeOffset;
    private int position;
    private String url;
    public boolean cancelled = false;
    private ProcessButton processButton;

    public DownloadThread(String fileName, Handler handler,ProcessButton processButton, int position,String url) {
        this.fileName = fileName;
        this.handler = handler;
        this.position = position;
        this.url = url;
        this.processButton = processButton;
    }

    @Override
    public void onContentLength(long contentLength) {
        // Only the first reported length is kept: a resumed response covers just the remainder,
        // e.g. a 1000-byte file paused at 400 reports 600, and totalSize must stay 1000.
        if (totalSize == 0) {
            totalSize = contentLength;
        }
    }

    @Override
    public void onRead(long bytesRead, boolean done) {
        bytesDone = bytesRead + resumeOffset;
        // 100 only once the whole body is read and written (done); the count before it includes
        // bytes buffered but not yet written, and may have no total when the length is unknown
        this.progress = done ? 100 : (int) Math.min(99, (bytesRead + resumeOffset) * 100 / totalSize);

        // Example: resumeOffset 400, bytesRead 300 and totalSize 1000 give 700 * 100 / 1000 = 70,
        // sent as arg1 with the row position in arg2 and the button in obj.
        Message msg = handler.obtainMessage();
        msg.arg1 = this.progress;
        msg.arg2 = this.position;
        msg.obj = processButton ;
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(IOException e) {
        // 失败时按钮转为暂停（"继续"），再点一下从已写入处续传
        processButton.post(processButton::toggle);
    }

    public void resumeDownload() {
        this.downloader.start(resumeOffset);
    }

    public void startDownload() {
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName + ".apk");
        Logger.debug("downlaod_test",file.getAbsolutePath());
        resumeOffset = 0;
        downloader = new ProgressDownloader(url, file, this);
        downloader.start(0);
    }

    public void pauseDownload() {
        // Cancel first: after cancelation the writer stops advancing written, so the value read
        // next is where resuming rewrites from, even if a few more bytes reached the file.
        downloader.cancel();
        resumeOffset = downloader.getWritten();
    }
}
