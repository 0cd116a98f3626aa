/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase;

public interface IStructureElement extends IBaseElement {

	/**
	 * The facts attached to this element itself.
	 */
	IFactElement[] listFacts();

	/**
	 * The direct structure children of the type; empty, never null.
	 */
	IStructureElement[] listStrucureChildrenOfType(String type);

	/**
	 * The facts of the type attached to this element and, down to depth levels below it (-1: all
	 * levels), to its structure children; with an id given, only facts with that id. Empty, never
	 * null.
	 */
	IFactElement[] listFactsOfType(int depth, String type, String id);

	/**
	 * Hands each child structure element, then each fact, to the visitor, until one visit
	 * returns false.
	 */
	boolean traverseChildren(IFactBaseVisitor visitor);
}
