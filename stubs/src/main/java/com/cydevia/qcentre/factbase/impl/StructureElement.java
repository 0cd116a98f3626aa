/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IFactBaseVisitor;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StructureElement extends BaseElement implements IStructureElement {

	public StructureElement(String id, String type, String tag) {
		super(id, type, tag);
	}

	public IFactElement[] listFacts() {
		return listFactsOfType(0, null, null);
	}

	public IStructureElement[] listStrucureChildrenOfType(String type) {
		List res = new ArrayList();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Object child = iter.next();
			if (child instanceof IStructureElement && type.equals(((IStructureElement) child).getType())) {
				res.add(child);
			}
		}
		return (IStructureElement[]) res.toArray(new IStructureElement[res.size()]);
	}

	/**
	 * A null type matches every fact.
	 */
	public IFactElement[] listFactsOfType(int depth, String type, String id) {
		List res = new ArrayList();
		collectFacts(depth, type, id, res);
		return (IFactElement[]) res.toArray(new IFactElement[res.size()]);
	}

	protected void collectFacts(int depth, String type, String id, List res) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			BaseElement child = (BaseElement) iter.next();
			if (child instanceof IFactElement) {
				if ((type == null || type.equals(child.getType())) && (id == null || id.equals(child.getId()))) {
					res.add(child);
				}
			}
		}
		if (depth != 0) {
			iter = children.iterator();
			while (iter.hasNext()) {
				Object child = iter.next();
				if (child instanceof StructureElement) {
					((StructureElement) child).collectFacts(depth - 1, type, id, res);
				}
			}
		}
	}

	public boolean traverseChildren(IFactBaseVisitor visitor) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Object child = iter.next();
			boolean goOn = child instanceof IStructureElement ? visitor.visit((IStructureElement) child)
					: visitor.visit((IFactElement) child);
			if (!goOn) {
				return false;
			}
		}
		return true;
	}
}
