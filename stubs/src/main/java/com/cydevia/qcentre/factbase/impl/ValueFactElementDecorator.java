/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IValueFactElement;

/**
 * Wraps a value fact.
 */
public class ValueFactElementDecorator extends BaseElementDecorator implements IValueFactElement {

	public ValueFactElementDecorator(IValueFactElement element) {
		super(element);
	}

	public Object getValue() {
		return ((IValueFactElement) element).getValue();
	}
}
