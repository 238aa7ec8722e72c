/*
 * Percent-encodes, as UTF-8, only the Chinese ideographs in a string and copies every other
 * character unchanged.
 */
package cn.nordador.reader.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class StringToUTF8Util {

    public static String StringToUTF8Util(String tempurl) {

        StringBuffer stringBuffer = new StringBuffer();

        try {
            // Works one UTF-16 char at a time, so a character outside the basic plane arrives as
            // two surrogate halves that never match the pattern and are copied as they are. A null
            // argument throws NullPointerException here.
            for (int i = 0; i < tempurl.length(); i++) {
                String ch = tempurl.substring(i, i + 1);
                // The range is the basic CJK Unified Ideographs block, so ASCII and Chinese
                // punctuation stay literal; "a中" becomes "a%E4%B8%AD".
                boolean isHan = Pattern.matches("[\u4E00-\u9FA5]", ch);
                if (isHan) {
                    //utf-8 编码
                    String m = URLEncoder.encode(ch, "UTF-8");
                    stringBuffer.append(m);
                } else {
                    stringBuffer.append(ch);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
