package com.cydevia.report.util;

import com.cydevia.report.util.file.CopyResource;

/**
 * HTML helpers shared by the views and facts.
 */
public class HTMLUtil {

	/**
	 * The text with &amp;, &lt;, &gt;, &quot; and ' escaped, so it shows literally in the page; ""
	 * for null.
	 */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					res.append("&amp;");
					break;
				case '<':
					res.append("&lt;");
					break;
				case '>':
					res.append("&gt;");
					break;
				case '"':
					res.append("&quot;");
					break;
				case '\'':
					res.append("&#39;");
					break;
				default:
					res.append(c);
			}
		}
		return res.toString();
	}

	/**
	 * The name of the level image of a rule priority: 3 and above high, 2 normal, below low.
	 */
	public static String getImageByPriority(int priority) {
		if (priority >= 3) {
			return CopyResource.HIGH_LEVEL_IMAGE;
		} else if (priority == 2) {
			return CopyResource.NORMAL_LEVEL_IMAGE;
		}
		return CopyResource.LOW_LEVEL_IMAGE;
	}
}
