/*
 * Small replacement, written from its callers, for the maker's check library, which can't be
 * had: a test-check value fact ("not-covered", "indirectly-tested" or "test-first") of a source
 * folder, package or type, counting the methods below it. The fact's value is not read; its
 * integer properties are:
 *   "violated-method-count": methods that violate the check, sub-elements included
 *   "method-count":          all methods, sub-elements included
 * A missing violated count reads as -1, "unknown", and a missing method count as 0; either shows
 * as N/A. (On a method the same fact types are plain facts whose value "true" marks a violation.)
 */
package com.cydevia.check.fact;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.impl.ValueFactElementDecorator;

public class TypeTestCheckFact extends ValueFactElementDecorator {

	public TypeTestCheckFact(IValueFactElement fact) {
		super(fact);
	}

	public int getViolatedMethodCount() {
		return getInt("violated-method-count", -1);
	}

	public int getMethodCount() {
		return getInt("method-count", 0);
	}
}
