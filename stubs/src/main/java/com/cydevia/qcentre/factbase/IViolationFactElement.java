/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase;

/**
 * A fact that tells of one violation of a rule.
 */
public interface IViolationFactElement extends IFactElement {

	String getRule();

	/**
	 * A decimal integer.
	 */
	String getSeverity();
}
