/*
 * Small replacement, written from its callers, for the maker's layout library, which can't be
 * had: one project of a multi-repository project.
 */
package com.cydevia.layout;

public class LayoutProject {

	protected String id;
	protected String artifactId;

	public LayoutProject(String id, String artifactId) {
		this.id = id;
		this.artifactId = artifactId;
	}

	public String getId() {
		return id;
	}

	public String getArtifactId() {
		return artifactId;
	}
}
