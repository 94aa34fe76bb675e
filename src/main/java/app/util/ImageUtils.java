/*
 * Writes bitmaps as PNG files under FileUtils.getRootDir() and builds new bitmaps from existing
 * ones: an opaque grayscale copy, a block pixelation and a mosaic of text characters. Pixelation
 * and the mosaic share one pattern: step over the source in square cells, gather each cell's
 * pixels with extractPixels, reduce them to one opaque colour with averageColor, and paint a
 * filled square or a single character of that colour onto a canvas trimmed down to whole cells.
 * The three bitmap builders only read their input and return a newly created bitmap.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Writes the bitmap as a PNG named fileName into the directory getRootDir() + dirName, replacing any
     * file of that name. Returns the absolute path, or null when bitmap is null or the write
     * throws.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dirName, String fileName) {
        if (bitmap == null) {
            return null;
        }
        // concat adds no separator between the root and dirName; the directory is created only
        // when missing.
        if (!FileUtils.isExists(FileUtils.getRootDir().concat(dirName))) {
            FileUtils.makeDirs(FileUtils.getRootDir().concat(dirName));
        }
        File dir = new File(FileUtils.getRootDir().concat(dirName));
        File file = new File(dir, fileName);
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream truncates any existing file of this name.
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally on both the success and the failure path; a close error is only
            // printed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // 创建像素数组，用于存储图片的像素点
        int[] pixels = new int[width * height];
        // 将原图片的像素点复制到像素数组中
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
        // 遍历每个像素点
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int pixel = pixels[index];
                // 获取像素的RGB值
                int red = (pixel >> 16) & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                // The weights sum to 1.0, so gray stays within 0 to 255 and the cast truncates:
                // red 200, green 100, blue 50 gives 124.5, stored as 124; the source alpha is
                // discarded.
                int blue = pixel & 0xFF;
                // 计算灰度值
                int gray = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                // 更新像素点为不透明的灰度值
                pixels[index] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
            }
        }
        // 创建灰度图片并设置像素点
        Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        grayBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return grayBitmap;
    }
    /**
     * Averages red, green and blue separately over every array slot, rounding each, and returns
     * the colour fully opaque; input alpha is ignored, and slots that extractPixels left unfilled
     * count as zero.
     */
    private static int averageColor(int[] color) {
        float a = 255;
        int r = 0, g = 0, b = 0;
        for (int value : color) {
            r += (value & 0xff0000) >> 16;   // 取高两位
            g += (value & 0x00ff00) >> 8; // 取中两位
            b += value & 0x0000ff;        // 取低两位
        }
        // Dividing by a float keeps the fraction for Math.round: a red sum of 25 over 2 slots
        // gives 12.5, rounded to 13.
        float length = color.length;
        return Color.argb((int) a, Math.round(r / length), Math.round(g / length), Math.round(b / length));
    }

    public static Bitmap pixelate(Bitmap bitmap, int pixelateMargin) {
        if (bitmap == null) {
            throw new IllegalArgumentException("Bitmap cannot be null.");
        }

        // pixelateMargin must be positive, since it is used as a divisor; the canvas is cut down
        // to whole cells, so a 105 by 64 source with cells of 10 gives 100 by 60.
        int bw = bitmap.getWidth();   // 图片宽度
        int bh = bitmap.getHeight();  // 图片高度

        // 为了美观，设置图片大小是格子数的整数倍
        // 生成画布
        Bitmap rBitmap = Bitmap.createBitmap(bitmap.getWidth() % pixelateMargin == 0 ? bitmap.getWidth() : bitmap.getWidth() / pixelateMargin * pixelateMargin, bitmap.getHeight() % pixelateMargin == 0 ? bitmap.getHeight() : bitmap.getHeight() / pixelateMargin * pixelateMargin, Bitmap.Config.ARGB_8888);
        Canvas rCanvas = new Canvas(rBitmap);
        rCanvas.drawColor(0xFFF);
        // 绘制像素化的图片
        // i，j为格子的左上角端点
        for (int i = 0; i < bh; i += pixelateMargin) {
            // The loops still cover the full source, so in that example cells starting at x 100 or
            // y 60 fall outside the canvas and draw nothing.
            for (int j = 0; j < bw; j += pixelateMargin) {
                // 在bitmap中设置获取每个格子的大小
                // 注意处理末尾边界格子的大小
                int[] color = extractPixels(bitmap, j, i, pixelateMargin, pixelateMargin);
                // 由于图片像素是有序的，所以子数组长度为pixelateMargin乘以pixelateMargin

                // 计算该取样内像素的平均颜色
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(averageColor(color));
                paint.setStyle(Paint.Style.FILL);
                // Each cell becomes one pixelateMargin square at its top-left corner, painted with
                // a fresh Paint.
                rCanvas.drawRect(j, i, j + pixelateMargin, i + pixelateMargin, paint);
            }
        }
        return rBitmap;
    }

    private static void logMessage(String msg) {
        System.out.println("-------->Utils:" + msg);
    }

    /**
     * Copies the rectangle at startX, startY row by row into an array sized width * height,
     * clipped at the bitmap edges; m advances only for copied pixels, so a clipped cell fills the
     * front of the array and leaves the rest zero, e.g. a 10 by 10 cell with 5 columns inside
     * fills 50 of 100 slots.
     */
    private static int[] extractPixels(Bitmap bitmap, int startX, int startY, int width, int height) {
        int[] subColor = new int[width * height];
        for (int i = startY, m = 0; i < (startY + height) && i < bitmap.getHeight(); ++i) {
            for (int j = startX; j < (startX + width) && j < bitmap.getWidth(); ++j, ++m) {
                int color = bitmap.getPixel(j, i);
                subColor[m] = color;
            }
        }
        return subColor;
    }

    /**
     * fontSize is both the cell size and the text size, so it must be positive; str must be
     * non-empty, because its first character is read unconditionally.
     */
    public static Bitmap drawTextMosaic(Bitmap bitmap, int bgColor, String str, int fontSize) {
        if (bitmap == null) throw new IllegalArgumentException("Bitmap cannot be null.");
        // 为了美观，设置图片大小是fontSize的整数倍
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 生成画布
        Bitmap rBitmap = Bitmap.createBitmap(bitmap.getWidth() % fontSize == 0 ? bitmap.getWidth() : bitmap.getWidth() / fontSize * fontSize, bitmap.getHeight() % fontSize == 0 ? bitmap.getHeight() : bitmap.getHeight() / fontSize * fontSize, Bitmap.Config.ARGB_8888);
        Canvas rCanvas = new Canvas(rBitmap);
        // bgColor fills the whole canvas and shows wherever no glyph is drawn.
        rCanvas.drawColor(bgColor);
        // 绘制字符马赛克图片
        for (int i = 0, k = 0; i < h; i += fontSize) {
            // k runs through str across rows and columns alike and wraps to 0 after the last
            // character, so the text repeats over the grid.
            for (int j = 0; j < w; j += fontSize) {
                // 在bitmap中设置获取每个区域的大小
                // 注意处理末尾边界区域的大小
                int[] color = extractPixels(bitmap, j, i, fontSize, fontSize);
                // 计算该取样内像素的平均颜色
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(averageColor(color));

                paint.setTextSize(fontSize);
                Paint.FontMetrics fm = paint.getFontMetrics();
                // 文字baseLine调整: the baseline that centres the glyph's ascent and descent in
                // the cell that starts at row i.
                float baseLine = (fontSize - fm.ascent - fm.descent) / 2;
                // The character starts at the cell's left edge j, with i + baseLine as its
                // baseline.
                rCanvas.drawText(String.valueOf(str.charAt(k++)), j, i + baseLine, paint);
                if (k == str.length()) k = 0;
            }
        }
        return rBitmap;
    }


}
