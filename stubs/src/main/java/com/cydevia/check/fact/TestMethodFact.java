/*
 * Small replacement, written from its callers, for the maker's check library, which can't be
 * had: one "test-method" value fact, held by the "test-methods" structure child of a
 * "java-method": a test method that exercises that method.
 *   value:                the test method's name, e.g. "testParse"
 *   property "test-class": the qualified name of the class that declares it
 */
package com.cydevia.check.fact;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.impl.ValueFactElementDecorator;

public class TestMethodFact extends ValueFactElementDecorator {

	public TestMethodFact(IValueFactElement fact) {
		super(fact);
	}

	public String getName() {
		return (String) getValue();
	}

	public String getTestClass() {
		return (String) getPropertyValue("test-class");
	}
}
