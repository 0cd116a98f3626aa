/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IValueFactElement;

/**
 * A fact with a value; it may hold sub-facts of its own, as the score factbase does.
 */
public class ValueFactElement extends BaseElement implements IValueFactElement {

	protected String value;

	public ValueFactElement(String id, String type, String tag, String value) {
		super(id, type, tag);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	protected String getContent() {
		return String.valueOf(value);
	}
}
