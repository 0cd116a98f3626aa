/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had: a "java-type" structure element of the Java layout factbase. An inner type is a
 * "java-type" child of its enclosing type.
 *   property "full-name": the qualified name, e.g. "com.acme.util.Parser" or, for an inner type,
 *                         "com.acme.util.Parser.Token"
 *   property "name":      the simple name; optional, by default the part after the last dot
 */
package com.cydevia.layout.java.factbase;

import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;

public class TypeElement extends StructureElementDecorator {

	public TypeElement(IStructureElement element) {
		super(element);
	}

	public String getFullQalifiedName() {
		return (String) getPropertyValue("full-name");
	}
}
