/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase;

public interface IFactBase {

	/**
	 * The structure element with id "root" that holds all others.
	 */
	IStructureElement getRootElement();

	/**
	 * Every fact of the factbase, at any depth.
	 */
	IFactElement[] listFacts();

	/**
	 * The first element with the id, searching the whole tree; null when there is none.
	 */
	IBaseElement findElement(String id);

	/**
	 * Hands the factbase to the visitor.
	 */
	boolean accept(IFactBaseVisitor visitor);

	/**
	 * Hands the root element to the visitor.
	 */
	boolean traverseChildren(IFactBaseVisitor visitor);
}
