/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had: the ids of the Java layout factbases.
 */
package com.cydevia.layout.java.factbase;

public class FactbaseForTestingIdGenerator {

	/**
	 * "java-layout" for the layout facts (source folders, packages, types, methods), or
	 * "java-test-layout" for those of the test sources.
	 */
	public static String getFactbaseID(boolean isTestFactbase) {
		return isTestFactbase ? "java-test-layout" : "java-layout";
	}
}
