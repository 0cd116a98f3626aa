/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had: a "java-source-folder" structure element of the Java layout factbase.
 *   property "path": the folder relative to the project, '/' separated, e.g. "src/main/java"
 */
package com.cydevia.layout.java.factbase;

import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;

public class SourceFolderElement extends StructureElementDecorator {

	public SourceFolderElement(IStructureElement element) {
		super(element);
	}

	public String getPath() {
		return (String) getPropertyValue("path");
	}
}
