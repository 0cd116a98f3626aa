/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.delta;

import com.cydevia.qcentre.factbase.IBaseElement;

/**
 * How one element differs between two runs of a factbase.
 */
public interface IElementDelta {

	int ADDED = 1;
	int REMOVED = 2;
	int CHANGED = 3;

	/**
	 * ADDED, REMOVED or CHANGED.
	 */
	int getKind();

	/**
	 * The current element; for a removed one, the previous element.
	 */
	IBaseElement getBaseElement();

	/**
	 * The deltas of the children that differ; an added or removed element lists all its
	 * children.
	 */
	IElementDelta[] getAffectedChildren();

	boolean accept(DeltaVisitor visitor);
}
