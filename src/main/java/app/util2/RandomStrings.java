/*
 * Builds random strings of a requested length: one method decodes random two-byte pairs as GBK,
 * the other mixes ASCII letters and digits. Both use java.util.Random and return an empty string
 * for a length of zero or less.
 */
package app.util2;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class RandomStrings {

    /**
     * 功能描述： 随机生成汉字
     */
    public static String randomChinese(int length) {
        String strReturn = "";
        for (int i = 0; i < length; i++) {
            String str = null;
            int hightPos, lowPos; // 定义高低位
            Random random = new Random();
            // nextInt(n) yields 0..n-1, so the high byte ranges over 176..214 and the low byte
            // over 161..253.
            hightPos = (176 + Math.abs(random.nextInt(39))); //获取高位值
            lowPos = (161 + Math.abs(random.nextInt(93))); //获取低位值

            byte[] b = new byte[2];
            // byteValue keeps the low eight bits, so 176 becomes -80; GBK decodes the bit pattern,
            // not the signed value.
            b[0] = (new Integer(hightPos).byteValue());
            b[1] = (new Integer(lowPos).byteValue());

            try {
                str = new String(b, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each iteration appends the decoding of one two-byte pair, so the loop runs length
            // times.
            strReturn += str;
        }
        return strReturn;
    }

    /**
     * 功能描述： 随机生成数字、字母
     */
    public static String randomAlphaNum(int length) {
        Random random = new Random();
        String strReturn = "";
        for (int i = 0; i < length; i++) {
            String str; //字母或数字
            char ctr;

            // Each position is a letter or a digit with equal odds. A letter starts from base 65
            // or 97 and adds 0..25, so base 97 with offset 2 gives 'c'.
            str = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(str)) {
                int nextInt = random.nextInt(2) % 2 == 0 ? 65 : 97;
                ctr = (char) (nextInt + random.nextInt(26));
                strReturn += ctr;
            } else if ("num".equalsIgnoreCase(str)) {
                // A digit position appends one of 0..9 as text.
                strReturn += String.valueOf(random.nextInt(10));
            }
        }
        return strReturn;
    }

}
