package cn.nordador.reader.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular-expression helpers for article HTML.
 */
public class HtmlRegexpUtil {

	/**
	 * Replaces each opening tag (e.g. a) by its attribute's value (e.g. href) between startTag
	 * and endTag: {@code <a href="x.jpg">} becomes {@code [img]x.jpg[%img]}.
	 */
	public static String replaceHtmlTag(String str, String tag, String attr, String startTag,
			String endTag) {
		Pattern tagPattern = Pattern.compile("<\\s*" + tag + "\\s+[^>]*>", Pattern.CASE_INSENSITIVE);
		Pattern attrPattern = Pattern.compile(attr + "\\s*=\\s*[\"']?([^\"'\\s>]*)",
				Pattern.CASE_INSENSITIVE);
		Matcher m = tagPattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Matcher a = attrPattern.matcher(m.group());
			String replacement = a.find() ? startTag + a.group(1) + endTag : "";
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Removes every HTML tag. */
	public static String replaceHtml(String str) {
		return str.replaceAll("<[^>]*>", "");
	}

	/** Removes every tag of the given name (e.g. img), opening, closing or empty. */
	public static String fiterHtmlTag(String str, String tag) {
		return str.replaceAll("(?i)</?\\s*" + tag + "\\b[^>]*>", "");
	}
}
