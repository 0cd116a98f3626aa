/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.qcentre.factbase.IViolationFactElement;

public class ViolationFactElement extends BaseElement implements IViolationFactElement {

	protected String rule;
	protected String severity;

	public ViolationFactElement(String id, String type, String tag, String rule, String severity) {
		super(id, type, tag);
		this.rule = rule;
		this.severity = severity;
	}

	public String getRule() {
		return rule;
	}

	public String getSeverity() {
		return severity;
	}

	protected String getContent() {
		return rule + "/" + severity;
	}
}
