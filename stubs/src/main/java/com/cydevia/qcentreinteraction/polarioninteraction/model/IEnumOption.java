/*
 * Small replacement, written from its callers, for the maker's enumeration option of the ALM
 * server.
 */
package com.cydevia.qcentreinteraction.polarioninteraction.model;

public interface IEnumOption {

	String getId();

	String getName();
}
