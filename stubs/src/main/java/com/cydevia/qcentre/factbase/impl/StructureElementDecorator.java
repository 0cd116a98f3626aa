/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IFactBaseVisitor;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;

/**
 * Wraps a structure element, which may itself be a decorator.
 */
public class StructureElementDecorator extends BaseElementDecorator implements IStructureElement {

	public StructureElementDecorator(IStructureElement element) {
		super(element);
	}

	protected IStructureElement getStructureElement() {
		return (IStructureElement) element;
	}

	public IFactElement[] listFacts() {
		return getStructureElement().listFacts();
	}

	public IStructureElement[] listStrucureChildrenOfType(String type) {
		return getStructureElement().listStrucureChildrenOfType(type);
	}

	public IFactElement[] listFactsOfType(int depth, String type, String id) {
		return getStructureElement().listFactsOfType(depth, type, id);
	}

	public boolean traverseChildren(IFactBaseVisitor visitor) {
		return getStructureElement().traverseChildren(visitor);
	}

	/**
	 * The "name" property; without it, the part of the "full-name" property after its last dot.
	 */
	public String getName() {
		String name = (String) getPropertyValue("name");
		String fullName = (String) getPropertyValue("full-name");
		return name != null || fullName == null ? name : fullName.substring(fullName.lastIndexOf('.') + 1);
	}
}
