/*
 * Static helpers that write bitmaps to files and clear a folder. scaleAndSave first reads only an
 * image's size, picks an integer sample factor to shrink it toward the requested size, and then
 * decodes and writes it. After that, it calls compressAndSave, which re-encodes the written file
 * as JPEG and lowers the quality until the result is no more than 1000 KB. IO errors are printed
 * and swallowed; none is rethrown.
 */
package l.a.d.r.a.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 保存JPEG图片。
     *
     * @param bitmap 图片bitmap
     * @param file   保存到的文件
     */
    public static void saveJpeg(Bitmap bitmap, File file) {
        // A null file is ignored silently.
        if (file == null)
            return;

        // An existing file is deleted first, so the new image is written in place of it.
        if (file.exists()) {
            file.delete();
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 keeps the most detail that JPEG allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 等比缩放指定的图片
     */
    public static boolean scaleAndSave(String path, File saveFile, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size into outWidth and outHeight.
        BitmapFactory.decodeFile(path, options);
        // Cleared so that the second decode loads pixels rather than only the size.
        options.inJustDecodeBounds = false;

        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        // Integer division, so reqWidth and reqHeight must be nonzero, and any side smaller than
        // requested gives 0.
        int sampleSizeX = bitmapWidth / reqWidth;
        int sampleSizeY = bitmapHeight / reqHeight;
        // The larger ratio wins; for a 4000x3000 image with a requested 1000x1000, X is 4 and Y is
        // 3, so the sample size is 4.
        if (sampleSizeX > sampleSizeY && bitmapWidth > reqWidth) {
            inSampleSize = sampleSizeX;
        } else if (sampleSizeY > sampleSizeX
                && bitmapHeight > reqHeight) {
            inSampleSize = sampleSizeY;
        } else if (sampleSizeX == sampleSizeY
                && (bitmapHeight > reqHeight || bitmapWidth > reqWidth)) {
            // With equal ratios, 2000x2000 against 1000x1000 gives 2, while 500x500 gives 0 and 0,
            // with neither side larger, so it stays at 1.
            inSampleSize = sampleSizeX;
        }

        options.inSampleSize = inSampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // A lossless PNG is written first, and compressAndSave then reads that file back and
        // replaces it with JPEG bytes.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
            compressAndSave(saveFile.getPath(), saveFile);
            return true;
        }
        return false;
    }

    /**
     * 压缩图片并保存。
     *
     * @param path 图片路径
     * @param file 保存到的文件
     */

    private static void compressAndSave(String path, File file) {
        int quality = 100;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer kilobytes, so data of 1,500,000 bytes counts as 1464 KB and is re-encoded at
        // quality 90, then 80 and so on, until it counts as 1000 KB or less.
        while (baos.toByteArray().length / 1024 > 1000) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        // The compressed bytes are written as they are; decoding and saving them again at quality
        // 100 would undo the reduction.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The stream opened here replaces the file's old contents with the JPEG bytes.
            baos.writeTo(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量删除文件夹下面的文件
     */
    public static void deleteFilesIn(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Only plain files directly inside are deleted; subfolders and their contents stay.
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    File cf = new File(f.getAbsolutePath());
                    if (cf.isFile() && cf.exists()) {
                        cf.delete();
                    }
                }
            }
        }
    }

}
