/*
 * Small replacement, written from its callers, for the maker's check library, which can't be
 * had: the "test-coverage" value fact of a source folder, package, type or method, as left by the
 * Cobertura check. The fact's value is not read; its properties are:
 *   "line-rate", "branch-rate": covered share, a decimal from 0 to 1, e.g. "0.75"
 *   "complexity":               average cyclomatic complexity, a decimal, e.g. "2.5"
 * A missing property reads as -1, "no value".
 */
package com.cydevia.check.report;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.impl.ValueFactElementDecorator;

public class BaseValueFactElement extends ValueFactElementDecorator {

	public BaseValueFactElement(IValueFactElement fact) {
		super(fact);
	}

	public double getLineRate() {
		return getDouble("line-rate", -1);
	}

	public double getBranchRate() {
		return getDouble("branch-rate", -1);
	}

	public double getComplexity() {
		return getDouble("complexity", -1);
	}
}
