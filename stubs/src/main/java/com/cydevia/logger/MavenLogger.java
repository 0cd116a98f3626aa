/*
 * Small replacement for the maker's logger: writes to the Maven log of the running goal.
 */
package com.cydevia.logger;

import org.apache.maven.plugin.logging.Log;

public class MavenLogger implements ILogger {

	protected Log log;

	public MavenLogger(Log log) {
		this.log = log;
	}

	public void warn(String message) {
		log.warn(message);
	}

	public void error(String message, Throwable error) {
		log.error(message, error);
	}
}
