/*
 * Small replacement, written from its callers, for the maker's rule violation interface, which
 * can't be had.
 */
package com.cydevia.qcentreinteraction;

import java.util.Date;

public interface IRuleViolationFactElement {

	/**
	 * The person the violation is assigned to.
	 */
	String getAuthor();

	/**
	 * When the violation was detected.
	 */
	Date getDate();

	String getDateInSimpleFormat();
}
