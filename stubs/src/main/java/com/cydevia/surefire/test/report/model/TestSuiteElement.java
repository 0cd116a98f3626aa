/*
 * Small replacement, written from its callers, for the maker's Surefire report library, which
 * can't be had: a "test-suite" structure element of a "test-result" factbase, a child of the
 * root, with its "test-case" structure children (see TestCaseElement).
 *   property "name":                         the suite, e.g. "com.acme.ParserTest"
 *   property "tests", "errors", "failures":  integers; optional, by default counted from the cases
 *   property "time":                         seconds, shown as stored, e.g. "0.125"
 */
package com.cydevia.surefire.test.report.model;

import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestSuiteElement extends StructureElementDecorator {

	public TestSuiteElement(IStructureElement element) {
		super(element);
	}

	public String getName() {
		return (String) getPropertyValue("name");
	}

	public int getTests() {
		return getCount("tests", 0);
	}

	public int getErrors() {
		return getCount("errors", 1);
	}

	public int getFailures() {
		return getCount("failures", 2);
	}

	public String getTime() {
		return (String) getPropertyValue("time", "");
	}

	/**
	 * The TestCaseElements in stored order; empty, never null.
	 */
	public List getTestCases() {
		List res = new ArrayList();
		Map seen = new HashMap();
		IStructureElement[] cases = listStrucureChildrenOfType("test-case");
		for (int i = 0; i < cases.length; i++) {
			String name = (String) cases[i].getPropertyValue("name");
			Integer number = (Integer) seen.get(name);
			number = Integer.valueOf(number == null ? 1 : number.intValue() + 1);
			seen.put(name, number);
			res.add(new TestCaseElement(cases[i], number.intValue()));
		}
		return res;
	}

	/**
	 * The property, or else the cases counted: 0 all, 1 errors, 2 failures.
	 */
	protected int getCount(String property, int kind) {
		if (getPropertyValue(property) != null) {
			return getInt(property, 0);
		}
		int res = 0;
		Iterator iter = getTestCases().iterator();
		while (iter.hasNext()) {
			TestCaseElement testCase = (TestCaseElement) iter.next();
			if (kind == 0 || (kind == 1 ? testCase.isError() : testCase.isFailure())) {
				res++;
			}
		}
		return res;
	}
}
