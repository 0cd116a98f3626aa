/*
 * Small replacement for the maker's enumeration option of the ALM server.
 */
package com.cydevia.qcentreinteraction.polarioninteraction.model;

public class EnumOption implements IEnumOption {

	protected String id;
	protected String name;

	public EnumOption(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
