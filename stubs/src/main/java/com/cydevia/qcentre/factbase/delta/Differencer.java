/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.delta;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.impl.BaseElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Compares two runs of a factbase. Elements are matched by kind and id among the children of
 * matched parents.
 */
public class Differencer {

	protected static Differencer differencer = new Differencer();

	public static Differencer getInstance() {
		return differencer;
	}

	/**
	 * The delta of the root element, or null when nothing changed. With no previous factbase
	 * everything is added.
	 */
	public IElementDelta findDifferences(IFactBase previous, IFactBase current) {
		BaseElement currentRoot = (BaseElement) current.getRootElement();
		if (previous == null) {
			return subtree(IElementDelta.ADDED, currentRoot);
		}
		return compare((BaseElement) previous.getRootElement(), currentRoot);
	}

	protected ElementDelta compare(BaseElement previous, BaseElement current) {
		ElementDelta res = new ElementDelta(IElementDelta.CHANGED, current);
		Map previousChildren = byKey(previous);
		Map currentChildren = byKey(current);
		Iterator iter = currentChildren.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			BaseElement currentChild = (BaseElement) currentChildren.get(key);
			BaseElement previousChild = (BaseElement) previousChildren.get(key);
			IElementDelta childDelta = previousChild == null ? subtree(IElementDelta.ADDED, currentChild)
					: compare(previousChild, currentChild);
			if (childDelta != null) {
				res.addChild(childDelta);
			}
		}
		iter = previousChildren.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			if (!currentChildren.containsKey(key)) {
				res.addChild(subtree(IElementDelta.REMOVED, (BaseElement) previousChildren.get(key)));
			}
		}
		boolean changed = !previous.isSameAs(current) || res.getAffectedChildren().length > 0;
		return changed ? res : null;
	}

	protected ElementDelta subtree(int kind, BaseElement element) {
		ElementDelta res = new ElementDelta(kind, element);
		Iterator iter = byKey(element).values().iterator();
		while (iter.hasNext()) {
			res.addChild(subtree(kind, (BaseElement) iter.next()));
		}
		return res;
	}

	protected Map byKey(BaseElement parent) {
		Map res = new LinkedHashMap();
		Object[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			BaseElement child = (BaseElement) children[i];
			res.put(child.getClass().getName() + ":" + child.getId(), child);
		}
		return res;
	}
}
