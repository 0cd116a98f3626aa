/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase;

/**
 * An element of a factbase: a structure element or a fact.
 */
public interface IBaseElement {

	/**
	 * Stays the same from run to run, so that two runs can be compared.
	 */
	String getId();

	String getType();

	String getTag();

	/**
	 * The named property, or null when the element has none.
	 */
	Object getPropertyValue(String name);

	Object getPropertyValue(String name, Object defaultValue);

	/**
	 * The element that holds this one: a structure element, or the fact a sub-fact belongs to.
	 */
	IBaseElement getParent();

	/**
	 * The nearest structure element above this one.
	 */
	IStructureElement getStructuralParent();

	/**
	 * Child structure elements, then facts, in stored order.
	 */
	IBaseElement[] getChildren();
}
