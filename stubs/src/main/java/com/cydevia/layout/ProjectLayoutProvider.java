/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had. It reads the source settings file:
 *   <source-settings>
 *     <layout-project id="core" artifact-id="sample-core"/>   (one per layout project)
 *   </source-settings>
 * A project of more than one layout project is in multi-repository mode.
 */
package com.cydevia.layout;

import com.cydevia.core.util.xml.DOMHelper;

import java.io.File;

import org.w3c.dom.Document;

public class ProjectLayoutProvider {

	protected static ProjectLayoutProvider provider = new ProjectLayoutProvider();

	protected int layoutProjectCount;

	/**
	 * Reads the source settings; with no file, the project has one repository.
	 */
	public static void init(File sourceSettings) throws Exception {
		ProjectLayoutProvider res = new ProjectLayoutProvider();
		if (sourceSettings != null) {
			Document doc = DOMHelper.parseDocument(sourceSettings);
			res.layoutProjectCount = doc.getElementsByTagName("layout-project").getLength();
		}
		provider = res;
	}

	public static ProjectLayoutProvider getInstance() {
		return provider;
	}

	public boolean isMultiRepositoryMode() {
		return layoutProjectCount > 1;
	}
}
