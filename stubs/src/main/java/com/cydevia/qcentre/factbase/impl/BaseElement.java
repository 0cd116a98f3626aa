/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IStructureElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element as stored: id, type, tag, properties and child elements in stored order.
 */
public class BaseElement implements IBaseElement {

	protected String id;
	protected String type;
	protected String tag;
	protected Map properties = new LinkedHashMap();
	protected BaseElement parent;
	protected List children = new ArrayList();

	public BaseElement(String id, String type, String tag) {
		this.id = id;
		this.type = type;
		this.tag = tag;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTag() {
		return tag;
	}

	public Object getPropertyValue(String name) {
		return properties.get(name);
	}

	public Object getPropertyValue(String name, Object defaultValue) {
		Object value = properties.get(name);
		return value == null ? defaultValue : value;
	}

	public void setPropertyValue(String name, String value) {
		properties.put(name, value);
	}

	public IBaseElement getParent() {
		return parent;
	}

	public IStructureElement getStructuralParent() {
		BaseElement res = parent;
		while (res != null && !(res instanceof IStructureElement)) {
			res = res.parent;
		}
		return (IStructureElement) res;
	}

	public IBaseElement[] getChildren() {
		return (IBaseElement[]) children.toArray(new IBaseElement[children.size()]);
	}

	public void addChild(BaseElement child) {
		child.parent = this;
		children.add(child);
	}

	/**
	 * What, beside id, type, tag and properties, tells whether the element changed between runs.
	 */
	protected String getContent() {
		return "";
	}

	/**
	 * True when the element's own data, not its children, is the same as the other's.
	 */
	public boolean isSameAs(BaseElement other) {
		return getClass() == other.getClass() && equal(type, other.type) && equal(tag, other.tag)
				&& properties.equals(other.properties) && getContent().equals(other.getContent());
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
