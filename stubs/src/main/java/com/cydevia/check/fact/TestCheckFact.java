/*
 * Small replacement, written from its callers, for the maker's check library, which can't be
 * had: a test-check fact (see TypeTestCheckFact) read as the counts of the element's own methods,
 * without those of its sub-elements:
 *   "direct-violated-method-count", "direct-method-count": integers; missing, -1 and 0
 */
package com.cydevia.check.fact;

public class TestCheckFact extends TypeTestCheckFact {

	public TestCheckFact(TypeTestCheckFact fact) {
		super(fact);
	}

	public int getDirectViolatedMethodCount() {
		return getInt("direct-violated-method-count", -1);
	}

	public int getDirectMethodCount() {
		return getInt("direct-method-count", 0);
	}
}
