/*
 * Small replacement, written from its callers, for the maker's logger interface, which can't be
 * had.
 */
package com.cydevia.logger;

public interface ILogger {

	void warn(String message);

	void error(String message, Throwable error);
}
