/*
 * Small replacement, written from its callers, for the maker's rule violation wrapper, which
 * can't be had: one violation fact, with its author ("author" property) and detection date
 * ("date" property, in Utils.DATE_FORMAT).
 */
package com.cydevia.qcentreinteraction;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentre.factbase.impl.ViolationFactElementDecorator;
import com.cydevia.qcentreinteraction.audit.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RuleViolationFactElement extends ViolationFactElementDecorator implements IRuleViolationFactElement {

	/**
	 * @param violation the wrapped fact; may be null for a violation made of other elements
	 */
	public RuleViolationFactElement(IViolationFactElement violation) {
		super(violation);
	}

	public String getAuthor() {
		return (String) getPropertyValue("author");
	}

	public Date getDate() {
		return Utils.getDate((String) getPropertyValue("date"));
	}

	/**
	 * The day of the detection, yyyy-MM-dd; "" without a date.
	 */
	public String getDateInSimpleFormat() {
		Date date = getDate();
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
