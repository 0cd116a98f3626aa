/*
 * Small replacement, written from its callers, for the maker's check library, which can't be
 * had: the "author-commit" value fact of a source folder or package. Its value is not read (on a
 * type the fact's value is the text of the class's authors, read directly by the report). The
 * overall properties count the element with its sub-packages, the "direct-" ones its own classes:
 *   "name":                                      the artifact name, e.g. "com.acme.util"
 *   "processed-classes", "direct-processed-classes": integers, the classes changed in the
 *                                                analysed period
 *   "authors", "direct-authors":                 "alice:3,bob:1,carol:0", each author of the
 *                                                classes with the number of processed classes he
 *                                                committed to (names hold no ',')
 * An author is active when that number is above 0, i.e. he committed to the element in the
 * analysed period; the others are past authors of its classes.
 */
package com.cydevia.check.rule;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.impl.ValueFactElementDecorator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthorInfoFact extends ValueFactElementDecorator {

	public AuthorInfoFact(IValueFactElement fact) {
		super(fact);
	}

	public String getName() {
		return (String) getPropertyValue("name");
	}

	public int getAuthorsCount(boolean isDirect) {
		return getAuthorsInfo(isDirect).size();
	}

	public int getActiveAuthorsCount(boolean isDirect) {
		int res = 0;
		Iterator iter = getAuthorsInfo(isDirect).values().iterator();
		while (iter.hasNext()) {
			if (((Integer) iter.next()).intValue() > 0) {
				res++;
			}
		}
		return res;
	}

	/**
	 * 0 without the property.
	 */
	public int getProcessedClassesCount(boolean isDirect) {
		return getInt(isDirect ? "direct-processed-classes" : "processed-classes", 0);
	}

	/**
	 * Author name to Integer number of processed classes, in stored order; empty without the
	 * property.
	 */
	public Map getAuthorsInfo(boolean isDirect) {
		Map res = new LinkedHashMap();
		String value = (String) getPropertyValue(isDirect ? "direct-authors" : "authors", "");
		String[] entries = value.split(",");
		for (int i = 0; i < entries.length; i++) {
			int colon = entries[i].lastIndexOf(':');
			if (colon > 0) {
				res.put(entries[i].substring(0, colon).trim(), Integer.valueOf(entries[i].substring(colon + 1).trim()));
			} else if (entries[i].trim().length() > 0) {
				throw new IllegalArgumentException("author-commit: \"" + entries[i] + "\" is not author:count");
			}
		}
		return res;
	}
}
