/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IFactBaseVisitor;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;

/**
 * Walks the whole tree; subclasses override the visits they need.
 */
public class FactBaseVisitor implements IFactBaseVisitor {

	public boolean visit(IFactBase factbase) {
		return factbase.traverseChildren(this);
	}

	public boolean visit(IStructureElement structureElement) {
		return structureElement.traverseChildren(this);
	}

	public boolean visit(IFactElement factElement) {
		return true;
	}
}
