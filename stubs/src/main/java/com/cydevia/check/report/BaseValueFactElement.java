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
import com.cydevia.qcentre.factbase.impl.BaseElementDecorator;

public class BaseValueFactElement extends BaseElementDecorator implements IValueFactElement {

	public BaseValueFactElement(IValueFactElement fact) {
		super(fact);
	}

	public Object getValue() {
		return ((IValueFactElement) element).getValue();
	}

	public double getLineRate() {
		return getDouble("line-rate");
	}

	public double getBranchRate() {
		return getDouble("branch-rate");
	}

	public double getComplexity() {
		return getDouble("complexity");
	}

	protected double getDouble(String property) {
		String value = (String) getPropertyValue(property);
		return value == null ? -1 : Double.parseDouble(value.trim());
	}

	protected int getInt(String property, int defaultValue) {
		String value = (String) getPropertyValue(property);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
