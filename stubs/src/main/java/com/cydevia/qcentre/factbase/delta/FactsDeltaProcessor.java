/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.delta;

import com.cydevia.qcentre.factbase.IFactElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the facts of a delta tree into new, changed and removed ones.
 */
public class FactsDeltaProcessor {

	protected List newFacts = new ArrayList();
	protected List changedFacts = new ArrayList();
	protected List removedFacts = new ArrayList();

	public FactsDeltaProcessor(IElementDelta delta) {
		delta.accept(new DeltaVisitor(true) {
			public boolean visit(IElementDelta child) {
				if (child.getBaseElement() instanceof IFactElement) {
					(child.getKind() == IElementDelta.ADDED ? newFacts
							: child.getKind() == IElementDelta.REMOVED ? removedFacts : changedFacts)
							.add(child.getBaseElement());
				}
				return super.visit(child);
			}
		});
	}

	public IFactElement[] getNewFactElements() {
		return toArray(newFacts);
	}

	public IFactElement[] getChangedFactElements() {
		return toArray(changedFacts);
	}

	public IFactElement[] getRemovedFactElements() {
		return toArray(removedFacts);
	}

	private static IFactElement[] toArray(List facts) {
		return (IFactElement[]) facts.toArray(new IFactElement[facts.size()]);
	}
}
