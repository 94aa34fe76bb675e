/*
 * Stores one source's bytes on disk, XOR-scrambled by position, and marks a finished download by
 * its file name. The constructor picks the final file read-only if it exists, or else the
 * .download file for reading and writing, so a partial download resumes by appending at its end.
 * read and append pass the bytes through crypt at their file position. complete renames the
 * temporary file and reopens it read-only, and close hands the file to diskUsage. All methods
 * share the object's lock.
 */
package mobi.selrelin.mediaplayer.cache.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import mobi.selrelin.mediaplayer.PlayerKits;
import mobi.selrelin.mediaplayer.cache.Cache;
import mobi.selrelin.mediaplayer.cache.ProxyCacheException;
import mobi.selrelin.mediaplayer.cache.file.diskUsage.DiskUsage;

/**
 * Cache kept in a file. Until complete it is written to "name.download" (the same temporary file
 * CachePreloadedManager writes), then renamed. Bytes are stored through PlayerKits.encrypt.
 */
public class FileCache implements Cache {

    private static final String TEMP_POSTFIX = ".download";
    /**
     * Length of the key PlayerKits.encrypt cycles through; a chunk at file position p must start
     * at key index p % KEY_LENGTH.
     */
    private static final int KEY_LENGTH = 6;

    private final DiskUsage diskUsage;
    /**
     * Changes from the .download name to the final name in complete, and its name alone decides
     * isCompleted.
     */
    private File file;
    private RandomAccessFile dataFile;

    public FileCache(File file, DiskUsage diskUsage) throws ProxyCacheException {
        this.diskUsage = diskUsage;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The existence of the final name is taken as proof that the file is whole.
            boolean completed = file.exists();
            this.file = completed ? file : new File(file.getParentFile(), file.getName() + TEMP_POSTFIX);
            // Mode "rw" creates the .download file when it is missing and keeps any bytes already
            // in it.
            this.dataFile = new RandomAccessFile(this.file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("Error using file " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized long available() throws ProxyCacheException {
        try {
            // For a partial file, this is the number of bytes cached so far.
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading length of file " + file, e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            dataFile.seek(offset);
            // Returns -1 at the end of the file, and decryption runs only on bytes actually read.
            int read = dataFile.read(buffer, 0, length);
            if (read > 0) {
                System.arraycopy(crypt(buffer, read, offset), 0, buffer, 0, read);
            }
            return read;
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    @Override
    public synchronized void append(byte[] data, int length) throws ProxyCacheException {
        try {
            if (isCompleted()) {
                throw new ProxyCacheException("Error append cache: cache file " + file + " is completed!");
            }
            // Always writes at the current end, so bytes must arrive in order from position 0.
            long position = dataFile.length();
            dataFile.seek(position);
            dataFile.write(crypt(data, length, position), 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error writing " + length + " bytes to " + file, e);
        }
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            dataFile.close();
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing file " + file, e);
        }
    }

    @Override
    public synchronized void complete() throws ProxyCacheException {
        // A second call does nothing.
        if (isCompleted()) {
            return;
        }
        String name = file.getName();
        // Strips the suffix, so "a.download" becomes "a".
        File completedFile = new File(file.getParentFile(), name.substring(0, name.length() - TEMP_POSTFIX.length()));
        try {
            dataFile.close();
            if (!file.renameTo(completedFile)) {
                throw new ProxyCacheException("Error renaming file " + file + " to " + completedFile);
            }
            file = completedFile;
            // Reopened read-only, so append now fails through isCompleted.
            dataFile = new RandomAccessFile(file, "r");
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized boolean isCompleted() {
        return !file.getName().endsWith(TEMP_POSTFIX);
    }

    /**
     * XOR with the key aligned to the file position (XOR both encrypts and decrypts).
     */
    private static byte[] crypt(byte[] data, int length, long position) {
        // For example, position 8 and length 4 give pad 2. The data sits at indices 2 to 5 of a
        // 6-byte array, so the byte at file position 8 meets key index 2 (8 % 6), and indices 2 to
        // 5 are returned.
        int pad = (int) (position % KEY_LENGTH);
        byte[] padded = new byte[pad + length];
        System.arraycopy(data, 0, padded, pad, length);
        return Arrays.copyOfRange(PlayerKits.encrypt(padded), pad, pad + length);
    }
}
