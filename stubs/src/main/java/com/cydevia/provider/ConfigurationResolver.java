/*
 * Small replacement, written from its callers, for the maker's configuration file resolver,
 * which can't be had.
 */
package com.cydevia.provider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ConfigurationResolver {

	protected static ConfigurationResolver resolver = new ConfigurationResolver();

	public static ConfigurationResolver getInstance() {
		return resolver;
	}

	/**
	 * Finds the settings file named by fileName ("/report-settings.xml") in the folder. With no
	 * folder given, it is the copy that ships with the plugin, written to a temporary file.
	 *
	 * @param depth how many parent folders of the given one are also searched
	 */
	public File resolveConfigurationFile(int depth, String folder, String fileName) throws Exception {
		if (folder == null || folder.trim().length() == 0) {
			return extractBundled(fileName);
		}
		File dir = new File(folder).getAbsoluteFile();
		for (int i = 0; i <= depth && dir != null; i++, dir = dir.getParentFile()) {
			File file = new File(dir, fileName);
			if (file.isFile()) {
				return file;
			}
		}
		throw new FileNotFoundException(fileName + " is not found in " + folder);
	}

	protected File extractBundled(String fileName) throws Exception {
		InputStream in = ConfigurationResolver.class.getResourceAsStream(fileName);
		if (in == null) {
			throw new FileNotFoundException(fileName + " does not ship with the plugin");
		}
		File file = File.createTempFile("settings", ".xml");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}
}
