/*
 * Static helpers for the media player that share no mutable state, only constants. Some check the
 * device: Wi-Fi, free internal storage, and whether a wired headset, Bluetooth headset or A2DP
 * output is connected. Others build a cache key by joining a media url and id with a fixed
 * separator, and the two getData methods split such a key apart again. The rest derive a cache
 * file name, read how far a partial download has got, and XOR-transform cache bytes when
 * ReadPlayerConfig has encryption on.
 */
package mobi.selrelin.mediaplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import mobi.selrelin.mediaplayer.cache.ProxyCacheUtils;
import mobi.selrelin.mediaplayer.cache.file.StorageUtils;
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;

public class PlayerKits {

    private static final String TAG = "ReadMediaPlayer$" + PlayerKits.class.getSimpleName();

    /**
     * 缓存加密密钥
     */
    private static final String KEY = "666666";

    /**
     * Longest extension, in characters, that getExtension accepts; anything longer gives an empty
     * string.
     */
    private static final int MAX_EXTENSION_LENGTH = 4;


    /**
     * A null context or no active network gives false; only an active network of Wi-Fi type
     * counts.
     */
    public static boolean isWifi(Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Currently only stores the ID, but it is possible to store other data with separators
     */
    public static String buildRequestCacheUrl(ReadMediaPlayData data) {
        // With no data or no id there is nothing to append, so the plain url is the key, or an
        // empty string when the url is empty too.
        if (data == null || TextUtils.isEmpty(data.getId()))
            return data != null && !TextUtils.isEmpty(data.getUrL()) ? data.getUrL() : "";

        // Example: url a/b.mp3 and id 42 give a/b.mp3, then the separator, then 42.
        return data.getUrL() + "comQiYiVideoReaderReaderMediaPlayer" + data.getId();
    }

    /**
     * Currently only stores the ID, but it is possible to store other data with separators
     */
    public static String buildRequestCacheUrl(String url, String id) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id))
            return !TextUtils.isEmpty(url) ? url : "";

        return url + "comQiYiVideoReaderReaderMediaPlayer" + id;
    }

    /**
     * Returns the id part of a cache url, or the url itself if it holds no id
     */
    public static String getDataIdByUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("comQiYiVideoReaderReaderMediaPlayer")) {
            String[] parts = url.split("comQiYiVideoReaderReaderMediaPlayer");
            // Only an exact two-part split counts as url plus id; a key ending in the separator
            // splits to one part, because String.split drops trailing empty strings, and comes
            // back unchanged.
            if (parts.length == 2) {
                url = parts[1];
            }
        }
        return url;
    }

    /**
     * Returns the plain url part of a cache url
     */
    public static String getDataUrlByUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("comQiYiVideoReaderReaderMediaPlayer")) {
            String[] parts = url.split("comQiYiVideoReaderReaderMediaPlayer");
            // With two or more parts, the text before the first separator is taken as the url.
            if (parts.length > 1) {
                url = parts[0];
            }
        }
        return url;
    }

    public static String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The dot must come after the last slash and leave at most four characters: a/b.mp3 gives
        // mp3, a/b.webmx gives an empty string, and host.com/path gives an empty string because
        // its dot is before the slash.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1) : "";
    }

    /**
     * XOR-encrypts cached bytes; returns the input unchanged if it is empty or encryption is off
     */
    public static byte[] encrypt(byte[] data) {
        if (data == null || data.length == 0)
            return data;

        // With encryption off, the same array is returned, not a copy.
        if (!ReadPlayerConfig.get().isCacheEncrypt())
            return data;

        byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = new byte[data.length];
        // The key repeats over the data, so with its six bytes, byte 7 uses key byte 1; because
        // XOR undoes itself, passing the output through again restores the input.
        for (int i = 0; i < data.length; i++) {
            encrypted[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return encrypted;
    }

    /**
     * Cache file name: MD5 of the id (or of the url if there is no id), plus the url's extension
     */
    public static String getCachedFileNameByData(ReadMediaPlayData data) {
        // Example: url a/b.mp3 with id 42 gives the MD5 of 42 plus .mp3; with no id, the whole url
        // is hashed instead.
        String extension = getExtension(data.getUrL());
        String id = TextUtils.isEmpty(data.getId()) ? data.getUrL() : data.getId();
        String name = ProxyCacheUtils.computeMD5(id);
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    /**
     * Gets the file cache offset
     */
    public static long getTempFileOffset(ReadMediaPlayData data) {
        try {
            String name = PlayerKits.getCachedFileNameByData(data);
            // A partial download uses the cache file name with .download appended, inside the
            // application's individual cache directory.
            File downloadedFile = new File(StorageUtils.getIndividualCacheDirectory(ApplicationMediaPlayer.INSTANCE.getMApplication()), name + ".download");
            if (downloadedFile.exists()) {
                try (RandomAccessFile file = new RandomAccessFile(downloadedFile, "rw")) {
                    // The file's length is the count of bytes downloaded so far, which serves as
                    // the offset.
                    return file.length();
                }
            }
        } catch (IOException e) {
            // An I/O failure counts the same as having no partial file: offset 0.
            return 0;
        }
        return 0;
    }

    /**
     * Describes the frame four levels up the given thread's stack, with the current thread's name and id
     */
    public static String getStackTraceInfo(@NonNull Thread thread) {
        StackTraceElement[] trace = thread.getStackTrace();
        // With fewer than five frames there is no frame at index 4, so an empty string is
        // returned.
        if (trace.length < 5)
            return "";

        StackTraceElement caller = trace[4];

        String threadName = Thread.currentThread().getName();
        long threadId = Thread.currentThread().getId();

        return "\n[ FileName=" + caller.getFileName() + ",\n" +
                "ClassName=" + caller.getClassName() + ",\n" +
                "MethodName=" + caller.getMethodName() + ",\n" +
                "LineNumber=" + caller.getLineNumber() + ",\n" +
                "ThreadName=" + threadName + ",\n" +
                "ThreadId=" + threadId + " ]";
    }

    public static Long getInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes, not total: block size times available blocks, so 4096 times 1,000,000 gives
        // 4,096,000,000.
        return blockSize * availableBlocks;
    }

    @SuppressLint("MissingPermission")
    public static boolean isWiredHeadsetOn() {

        boolean isWiredHeadsetOn = false;
        AudioManager audioManager = (AudioManager) ApplicationMediaPlayer.INSTANCE.getMApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        }
        // A wired headset answers at once, and the Bluetooth checks are skipped.
        if (isWiredHeadsetOn) {
            return true;
        }

        BluetoothAdapter adapter = null;
        int hasPermission = ContextCompat.checkSelfPermission(ApplicationMediaPlayer.INSTANCE.getMApplication(), Manifest.permission.BLUETOOTH);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            // Check bluetooth
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // API 17 and below use the default adapter; newer releases get it from
                // BluetoothManager.
                adapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                BluetoothManager bluetoothManager = (BluetoothManager) ApplicationMediaPlayer.INSTANCE.getMApplication().getSystemService(Context.BLUETOOTH_SERVICE);
                adapter = bluetoothManager.getAdapter();
            }
            if (adapter != null) {
                int headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                // A connected hands-free headset profile or a connected A2DP audio stream both
                // count as a headset being on.
                if (headset == BluetoothProfile.STATE_CONNECTED
                    || a2dp == BluetoothProfile.STATE_CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
