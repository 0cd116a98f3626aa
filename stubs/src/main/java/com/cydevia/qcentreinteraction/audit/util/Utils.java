/*
 * Small replacement, written from its callers, for the maker's audit utility class, which can't
 * be had: paths, dates, rounding and row classes used by the report pages.
 */
package com.cydevia.qcentreinteraction.audit.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Format of dates stored in factbases and in the trend history.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * Format of dates shown on the pages.
	 */
	public static final String RENDERED_DATE_FORMAT = "dd MMM yyyy HH:mm";

	/**
	 * The text after the last dot of the name, or "" when there is none.
	 */
	public static String getFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public static boolean isStringContains(String text, String part) {
		return text != null && part != null && text.indexOf(part) >= 0;
	}

	/**
	 * Turns the platform's separators into '/'.
	 */
	public static String normalizePath(String path) {
		return path.replace(File.separatorChar, '/').replace('\\', '/');
	}

	/**
	 * Joins two path parts with one '/'.
	 */
	public static String appendFilePaths(String first, String second) {
		String head = normalizePath(first);
		String tail = normalizePath(second);
		if (head.length() == 0) {
			return tail;
		}
		if (head.endsWith("/")) {
			head = head.substring(0, head.length() - 1);
		}
		if (tail.startsWith("/")) {
			tail = tail.substring(1);
		}
		return head + "/" + tail;
	}

	/**
	 * Rounds half up to two decimals; -1, the mark of a missing score, stays -1.
	 */
	public static double roundToHundreds(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * The date in DATE_FORMAT, the form getDate reads back.
	 */
	public static String getStrDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Parses a date in DATE_FORMAT, or a bare yyyy-MM-dd day; null for null or other text.
	 */
	public static Date getDate(String text) {
		if (text != null) {
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse(text);
			} catch (ParseException e) {
				try {
					return new SimpleDateFormat("yyyy-MM-dd").parse(text);
				} catch (ParseException e1) {
					// not a date
				}
			}
		}
		return null;
	}

	/**
	 * The date as shown on the pages; "" for no date.
	 */
	public static String getRenderedStrDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(RENDERED_DATE_FORMAT).format(date);
	}

	/**
	 * The class of the next table row: rows alternate "first" and "second".
	 */
	public static String getRowClass(String current) {
		return "first".equals(current) ? "second" : "first";
	}
}
