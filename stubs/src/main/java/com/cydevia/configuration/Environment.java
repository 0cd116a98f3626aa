/*
 * Small replacement, written from its callers, for the maker's run environment, which can't be
 * had: the project base directory and the date of the current run.
 */
package com.cydevia.configuration;

import java.util.Date;

public class Environment {

	/**
	 * The environment of the current run; subclasses set it in their init.
	 */
	protected static Environment env;

	protected String basedir;

	protected Date currentDate;

	protected Environment(String basedir, Date currentDate) {
		this.basedir = basedir;
		this.currentDate = currentDate;
	}

	public static Environment getInstance() {
		return env;
	}

	public String getBasedir() {
		return basedir;
	}

	public Date getCurrentDate() {
		return currentDate;
	}
}
