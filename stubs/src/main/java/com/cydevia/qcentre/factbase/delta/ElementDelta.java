/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.delta;

import com.cydevia.qcentre.factbase.IBaseElement;

import java.util.ArrayList;
import java.util.List;

public class ElementDelta implements IElementDelta {

	protected int kind;
	protected IBaseElement baseElement;
	protected List children = new ArrayList();

	public ElementDelta(int kind, IBaseElement baseElement) {
		this.kind = kind;
		this.baseElement = baseElement;
	}

	public int getKind() {
		return kind;
	}

	public IBaseElement getBaseElement() {
		return baseElement;
	}

	public IElementDelta[] getAffectedChildren() {
		return (IElementDelta[]) children.toArray(new IElementDelta[children.size()]);
	}

	public void addChild(IElementDelta child) {
		children.add(child);
	}

	public boolean accept(DeltaVisitor visitor) {
		return visitor.visit(this);
	}
}
