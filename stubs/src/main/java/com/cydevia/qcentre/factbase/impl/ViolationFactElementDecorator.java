/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IViolationFactElement;

/**
 * Wraps a violation fact.
 */
public class ViolationFactElementDecorator extends BaseElementDecorator implements IViolationFactElement {

	public ViolationFactElementDecorator(IViolationFactElement element) {
		super(element);
	}

	public String getRule() {
		return ((IViolationFactElement) element).getRule();
	}

	public String getSeverity() {
		return ((IViolationFactElement) element).getSeverity();
	}

	/**
	 * The "description" property of the fact.
	 */
	public String getDescription() {
		return (String) getPropertyValue("description");
	}
}
