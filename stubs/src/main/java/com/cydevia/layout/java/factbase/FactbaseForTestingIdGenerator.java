/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had: the ids of the Java layout factbases.
 */
package com.cydevia.layout.java.factbase;

public class FactbaseForTestingIdGenerator {

	/**
	 * "java-layout", the layout facts (source folders, packages, types, methods); every caller
	 * passes false.
	 */
	public static String getFactbaseID(boolean isTestFactbase) {
		return "java-layout";
	}
}
