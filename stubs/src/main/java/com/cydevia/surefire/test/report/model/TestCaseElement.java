/*
 * Small replacement, written from its callers, for the maker's Surefire report library, which
 * can't be had: a "test-case" structure element, a child of its "test-suite".
 *   property "name":           the test method, e.g. "testParse"
 *   property "time":           seconds, shown as stored
 *   property "result":         "success" (the default), "failure" (an assertion failed) or
 *                              "error" (an unexpected exception)
 *   property "exception-type", "message", "stack-trace": of a failure or error; optional (in the
 *                              XML file a line break of the stack trace is written "&#10;")
 * In a multi-repository project the root of the factbase has the property "artifact-id", the
 * layout project's artifact id, so that cases of equal names in two projects can be told apart.
 */
package com.cydevia.surefire.test.report.model;

import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;

public class TestCaseElement extends StructureElementDecorator {

	protected int number;

	/**
	 * @param number 1 for the first case of its name in the suite, 2 for the next of that name...
	 */
	public TestCaseElement(IStructureElement element, int number) {
		super(element);
		this.number = number;
	}

	public String getName() {
		return (String) getPropertyValue("name");
	}

	public String getTime() {
		return (String) getPropertyValue("time", "");
	}

	public boolean isFailure() {
		return "failure".equals(getPropertyValue("result"));
	}

	public boolean isError() {
		return "error".equals(getPropertyValue("result"));
	}

	public boolean isSuccess() {
		return !isFailure() && !isError();
	}

	public String getExceptionType() {
		return (String) getPropertyValue("exception-type");
	}

	public String getMessage() {
		return (String) getPropertyValue("message");
	}

	public String getStackTrace() {
		return (String) getPropertyValue("stack-trace");
	}

	public int getNumber() {
		return number;
	}

	public String getSuiteName() {
		IStructureElement suite = getStructuralParent();
		return suite == null ? null : (String) suite.getPropertyValue("name");
	}

	/**
	 * The artifact id of the root of the factbase; null in a single-repository project.
	 */
	public String getArtifactId() {
		IStructureElement root = getStructuralParent();
		while (root != null && root.getStructuralParent() != null) {
			root = root.getStructuralParent();
		}
		return root == null ? null : (String) root.getPropertyValue("artifact-id");
	}
}
