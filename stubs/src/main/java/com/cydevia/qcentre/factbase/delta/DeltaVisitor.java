/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.delta;

/**
 * Visits a delta and, when deep, the deltas of its children, until a visit returns false.
 */
public class DeltaVisitor {

	protected boolean deep;

	public DeltaVisitor(boolean deep) {
		this.deep = deep;
	}

	public boolean visit(IElementDelta delta) {
		if (deep) {
			IElementDelta[] children = delta.getAffectedChildren();
			for (int i = 0; i < children.length; i++) {
				if (!children[i].accept(this)) {
					return false;
				}
			}
		}
		return true;
	}
}
