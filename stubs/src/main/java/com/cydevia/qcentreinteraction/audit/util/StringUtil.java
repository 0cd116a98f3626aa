/*
 * Small replacement, written from its callers, for the maker's string utility class, which can't
 * be had: literal patterns and replacements for the placeholder texts, and URL encoding.
 */
package com.cydevia.qcentreinteraction.audit.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * A regular expression that matches the text literally.
	 */
	public static String simplePatternEncode(String text) {
		return Pattern.quote(text);
	}

	/**
	 * The text made literal as a replacement of String.replaceAll; null becomes "".
	 */
	public static String encodeReplacement(String text) {
		return text == null ? "" : Matcher.quoteReplacement(text);
	}

	/**
	 * The general replacements that run before a rule's own parameters. This replacement knows
	 * no general placeholder, so the text comes back as it is; null stays null.
	 */
	public static String processReplacements(String text) {
		return text;
	}

	/**
	 * URL-encodes each part of a '/' separated path, keeping the separators.
	 */
	public static String encode(String path) throws UnsupportedEncodingException {
		StringBuffer res = new StringBuffer();
		String[] parts = path.split("/", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				res.append('/');
			}
			res.append(URLEncoder.encode(parts[i], "UTF-8").replaceAll("\\+", "%20"));
		}
		return res.toString();
	}
}
