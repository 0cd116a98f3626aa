/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IStructureElement;

/**
 * Wraps an element and hands every call on to it. A decorator with no element has no
 * properties.
 */
public class BaseElementDecorator implements IBaseElement {

	protected IBaseElement element;

	public BaseElementDecorator(IBaseElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getId();
	}

	public String getType() {
		return element.getType();
	}

	public String getTag() {
		return element.getTag();
	}

	public Object getPropertyValue(String name) {
		return element == null ? null : element.getPropertyValue(name);
	}

	public Object getPropertyValue(String name, Object defaultValue) {
		return element == null ? defaultValue : element.getPropertyValue(name, defaultValue);
	}

	public IBaseElement getParent() {
		return element.getParent();
	}

	public IStructureElement getStructuralParent() {
		return element.getStructuralParent();
	}

	public IBaseElement[] getChildren() {
		return element.getChildren();
	}

	/**
	 * The integer property, or defaultValue without it.
	 */
	protected int getInt(String property, int defaultValue) {
		String value = (String) getPropertyValue(property);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	/**
	 * The decimal property, or defaultValue without it.
	 */
	protected double getDouble(String property, double defaultValue) {
		String value = (String) getPropertyValue(property);
		return value == null ? defaultValue : Double.parseDouble(value.trim());
	}
}
