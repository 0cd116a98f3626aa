/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had: a "java-package" structure element of the Java layout factbase.
 *   property "full-name": the dotted package name, e.g. "com.acme.util"
 *   property "name":      the name shown; optional, by default the part after the last dot
 */
package com.cydevia.layout.java.factbase;

import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;

public class PackageElement extends StructureElementDecorator {

	public PackageElement(IStructureElement element) {
		super(element);
	}

	public String getFullName() {
		return (String) getPropertyValue("full-name");
	}
}
