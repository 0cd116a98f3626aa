/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase;

/**
 * Each visit returns false to stop the traversal.
 */
public interface IFactBaseVisitor {

	boolean visit(IFactBase factbase);

	boolean visit(IStructureElement structureElement);

	boolean visit(IFactElement factElement);
}
