/*
 * Static helpers for CharSequence and String values: HTML stripping, comparison, extraction of
 * phone-like numbers and URLs, null and empty checks, and per-character transforms such as
 * first-letter case, reversal and half/full-width conversion. The transforms return null or empty
 * input unchanged, while stripHtml and the extract methods need a non-null argument. Every method
 * is stateless and compiles its patterns on each call.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 去除html标签
     *
     * @param inputString
     * @return
     */
    public static String stripHtml(String inputString) {
        String htmlStr = inputString; // 含html标签的字符串
        String textStr;
        Pattern p_script;
        Matcher m_script;
        Pattern p_style;
        Matcher m_style;
        Pattern p_html;
        Matcher m_html;

        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        // Order matters here. Script and style blocks are removed together with their contents
        // first, so their code does not survive as text once the generic tag pattern strips only
        // the tags. Lazy quantifiers stop each match at the nearest closing tag.
        p_script = Pattern.compile(regEx_script);
        m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        p_style = Pattern.compile(regEx_style);
        m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        p_html = Pattern.compile(regEx_html);
        m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        // Every whitespace character is removed, not only the ends, so "<p>a b</p>" becomes "ab".
        textStr = htmlStr.replaceAll("\\s*|\t|\r|\n", "");

        return textStr.trim();// 返回文本字符串
    }

    /**
     * Returns true for the same reference or both null, and false when only one is null or the
     * lengths differ. Two Strings are compared with String.equals; any other mix, e.g. a
     * StringBuilder against a String, is compared char by char.
     */
    public static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1.length() != cs2.length()) {
            return false;
        }
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }

        int length = cs1.length();
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 比较忽略大小写
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        // Both null gives true through ==, and a null str2 gives false, while a null str1 with a
        // non-null str2 throws NullPointerException. The lengths must be equal, and then
        // regionMatches compares every char ignoring case.
        return str1 == str2 || str2 != null && str1.length() == str2.length()
                && str1.regionMatches(true, 0, str2, 0, str2.length());
    }


    /**
     * 正则匹配手机号(返回手机号)
     *
     * @param message
     * @return
     */
    public static List<String> extractPhoneNumbers(String message) {
        //手机号列表
        List<String> phoneNumbers = new ArrayList<>();
        String phoneNumber = null;
        // An empty message returns the empty list at once, while a null message throws
        // NullPointerException here.
        if (message.length() <= 0) {
            return phoneNumbers;
        }
        // Each match is three characters from the listed prefixes followed by eight digits, 11
        // characters in all. find() scans left to right without word boundaries, so a match can
        // sit inside a longer digit run.
        Pattern p = Pattern.compile("((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0|3|5|6|7|8|9]))\\d{8}");
        Matcher m = p.matcher(message);
        while (m.find()) {
            phoneNumber = m.group();
            if (phoneNumber.length() != 11)
                continue;
            phoneNumbers.add(phoneNumber);
        }
        return phoneNumbers;
    }


    /**
     * 获取链接地址列表
     *
     * @param content
     * @return
     */
    public static List<String> extractUrls(String content) {
        List<String> linkList = new ArrayList<>();
        Pattern p = Pattern.compile("((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
                Pattern.CASE_INSENSITIVE);
        Matcher mc = p.matcher(content);
        while (mc.find()) {
            // Same text as mc.group(). Matches are returned in order of appearance, with
            // duplicates kept.
            linkList.add(content.substring(mc.start(0), mc.end(0)));
        }
        return linkList;
    }

    /**
     * 去除html标签和空格
     *
     * @param inputString
     * @return
     */
    public static String stripHtmlAndSpaces(String inputString) {
        return stripHtml(inputString).replaceAll(" ", "");
    }


    // Empty checks
    //-----------------------------------------------------------------------

    /**
     * 是否空
     *
     * @param cs
     * @return
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Checks if a String is empty (""), null or whitespace only.
     * <p>
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param str the String to check, may be null
     * @return {@code true} if the String is null, empty or whitespace only
     */
    public static boolean isBlank(final String str) {
        // trim drops every char up to U+0020, so a string of control characters counts as blank,
        // but a full-width space does not.
        return str == null || str.trim().length() == 0;
    }


    /**
     * 字符长度
     *
     * @param cs
     * @return
     */
    public static int length(CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    public static String decapitalize(String string) {
        if (!isEmpty(string) && Character.isUpperCase(string.charAt(0))) {
            char[] chars = string.toCharArray();
            // Adding 32 moves an ASCII capital to its lowercase letter, e.g. 'B' (66) becomes 'b'
            // (98).
            chars[0] = (char) (chars[0] + 32);
            return String.valueOf(chars);
        } else {
            return string;
        }
    }

    /**
     * Runs stripHtmlAndSpaces on a sample containing script, style and inline tags and prints the
     * result to standard output. args is not read.
     */
    public static void printDemo(String[] args) {
        String temp = "<script type>var i=1; alert(i)</script><style> .font1{font-size:12px}</style><span>少年中国说。</span>红日初升，其道大光。<h3>河出伏流，一泻汪洋。</h3>潜龙腾渊， 鳞爪飞扬。乳 虎啸  谷，百兽震惶。鹰隼试翼，风尘吸张。奇花初胎，矞矞皇皇。干将发硎，有作其芒。天戴其苍，地履其黄。纵有千古，横有八荒。<a href=\"www.baidu.com\">前途似海，来日方长</a>。<h1>美哉我少年中国，与天不老！</h1><p>壮哉我中国少年，与国无疆！</p>";
        temp = StringUtils.stripHtmlAndSpaces(temp);
        System.out.println(temp);
    }

    /**
     * 字符串反转
     * <p>
     * <pre>
     * StringUtils.reverse(null)  = null
     * StringUtils.reverse("")    = ""
     * StringUtils.reverse("bat") = "tab"
     * </pre>
     *
     * @param cs
     * @return
     */
    public static String reverse(String cs) {
        int length = length(cs);
        if (length <= 1) {
            return cs;
        } else {
            // to is half the length, rounded down. For "abcde" (5) it is 2, so 0 swaps with 4 and
            // 1 swaps with 3, while 'c' stays in the middle.
            int to = length >> 1;
            char[] chars = cs.toCharArray();
            for (int i = 0; i < to; ++i) {
                char temp = chars[i];
                int i1 = length - i - 1;
                chars[i] = chars[i1];
                chars[i1] = temp;
            }
            return new String(chars);
        }
    }

    /**
     * 半角转化为全角
     * <pre>
     * StringUtils.toFullWidth(null)                    = null
     * StringUtils.toFullWidth("")                      = ""
     * StringUtils.toFullWidth(" ")                     = "　"
     * StringUtils.toFullWidth("!")                     = "！"
     * StringUtils.toFullWidth("hello")                 = "ｈｅｌｌｏ"
     * StringUtils.toFullWidth("hello world")           = "ｈｅｌｌｏ　ｗｏｒｌｄ"
     * StringUtils.toFullWidth("ｈｅｌｌｏ　ｗｏｒｌｄ")       = "ｈｅｌｌｏ　ｗｏｒｌｄ"
     * StringUtils.toFullWidth("heLLo, ｗｏｒｌｄ!")      = "ｈｅＬＬｏ，　ｗｏｒｌｄ！"
     * </pre>
     *
     * @param input 需要转化的字符串
     * @return 转为全角的新字符串
     */
    public static String toFullWidth(String input) {
        if (isEmpty(input)) {
            return input;
        } else {
            char[] chars = input.toCharArray();
            int t = chars.length;

            for (int i = 0; i < t; ++i) {
                // ASCII space 32 maps to ideographic space 12288 (U+3000), and codes 33 to 126
                // shift by 65248 (0xFEE0), e.g. '!' 33 becomes 65281 (U+FF01). All other
                // characters are kept.
                if (chars[i] == 32) {
                    chars[i] = 12288;
                } else if (33 <= chars[i] && chars[i] <= 126) {
                    chars[i] = (char) (chars[i] + 65248);
                } else {
                    chars[i] = chars[i];
                }
            }
            return new String(chars);
        }
    }


    /**
     * 全角转半角
     * <pre>
     * StringUtils.toHalfWidth(null)              = null
     * StringUtils.toHalfWidth("")                = ""
     * StringUtils.toHalfWidth("　")               = " "
     * StringUtils.toHalfWidth("！")               ="!"
     * StringUtils.toHalfWidth("ｈｅｌｌｏ")           ="hello"
     * StringUtils.toHalfWidth("ｈｅｌｌｏ　ｗｏｒｌｄ")   ="hello world"
     * StringUtils.toHalfWidth("ｈｅＬＬｏ，　ｗｏｒｌｄ！")  ="heLLo, world!"
     *
     * </pre>
     *
     * @param input 需要转为半角的字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        if (isEmpty(input)) {
            return input;
        } else {
            char[] chars = input.toCharArray();
            int t = chars.length;

            for (int i = 0; i < t; ++i) {
                // The reverse mapping sends U+3000 back to space and U+FF01 to U+FF5E down by
                // 65248 to 33 to 126. toHalfWidth(toFullWidth(s)) therefore returns s for ASCII
                // text.
                if (chars[i] == '\u3000') {
                    chars[i] = 32;
                } else if ('\uff01' <= chars[i] && chars[i] <= '\uff5e') {
                    chars[i] = (char) (chars[i] - 65248);
                } else {
                    chars[i] = chars[i];
                }
            }
            return new String(chars);
        }
    }

    /**
     * 首字母大写
     * <pre>
     * StringUtils.capitalize(null)  = null
     * StringUtils.capitalize("")    = ""
     * StringUtils.capitalize("cat") = "Cat"
     * StringUtils.capitalize("cAt") = "CAt"
     * StringUtils.capitalize("'cat'") = "'cat'"
     * </pre>
     *
     * @param string 字符串
     * @return 转换后的字符串
     */
    public static String capitalize(String string) {
        if (!isEmpty(string) && Character.isLowerCase(string.charAt(0))) {
            char[] chars = string.toCharArray();
            // Subtracting 32 turns an ASCII lowercase letter into its capital, e.g. 'c' (99)
            // becomes 'C' (67).
            chars[0] = (char) (chars[0] - 32);
            return String.valueOf(chars);
        } else {
            return string;
        }
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
