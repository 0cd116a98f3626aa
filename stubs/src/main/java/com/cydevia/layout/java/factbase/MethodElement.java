/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had: a "java-method" structure element of the Java layout factbase, child of its "java-type".
 *   property "name":       the method name, e.g. "parse"
 *   property "start-line", "end-line": line numbers of the declaration in its source file
 *   property "parameters": the parameter types in order, comma separated, e.g. "int, String" or
 *                          "Map<String, Integer>, int[]" (commas inside <> stay); optional
 */
package com.cydevia.layout.java.factbase;

import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MethodElement extends StructureElementDecorator {

	public MethodElement(IStructureElement element) {
		super(element);
	}

	public String getName() {
		return (String) getPropertyValue("name");
	}

	/**
	 * -1 without the property.
	 */
	public int getStartLine() {
		return getInt("start-line", -1);
	}

	public int getEndLine() {
		return getInt("end-line", -1);
	}

	/**
	 * The Parameter list, empty for a method without parameters.
	 */
	public List getParameters() {
		List res = new ArrayList();
		String value = (String) getPropertyValue("parameters", "");
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= value.length(); i++) {
			char c = i < value.length() ? value.charAt(i) : ',';
			if (c == '<') {
				depth++;
			} else if (c == '>') {
				depth--;
			} else if (c == ',' && depth == 0) {
				String type = value.substring(start, i).trim();
				if (type.length() > 0) {
					res.add(new Parameter(type));
				}
				start = i + 1;
			}
		}
		return res;
	}

	/**
	 * The label of the method, e.g. "parse(int, String)".
	 */
	public String toString() {
		StringBuffer res = new StringBuffer(String.valueOf(getName())).append('(');
		Iterator iter = getParameters().iterator();
		while (iter.hasNext()) {
			res.append(((Parameter) iter.next()).getType());
			if (iter.hasNext()) {
				res.append(", ");
			}
		}
		return res.append(')').toString();
	}

	public static class Parameter {

		protected String type;

		public Parameter(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}
}
