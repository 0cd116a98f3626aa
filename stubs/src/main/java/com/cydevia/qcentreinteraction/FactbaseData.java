/*
 * Small replacement, written from its callers, for the maker's factbase holder, which can't be
 * had: a loaded factbase and the layout project it belongs to.
 */
package com.cydevia.qcentreinteraction;

import com.cydevia.layout.LayoutProject;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.impl.FactBase;

public class FactbaseData {

	protected FactBase factbase;
	protected LayoutProject layoutProject;

	public FactbaseData(FactBase factbase) {
		this.factbase = factbase;
		if (factbase.getLayoutProjectId() != null) {
			layoutProject = new LayoutProject(factbase.getLayoutProjectId(), factbase.getArtifactId());
		}
	}

	public IFactBase getFactbase() {
		return factbase;
	}

	/**
	 * True when the factbase is one of several of a multi-repository project, one per layout
	 * project.
	 */
	public boolean isMultiple() {
		return layoutProject != null;
	}

	/**
	 * Null for a single-repository project.
	 */
	public LayoutProject getLayoutProject() {
		return layoutProject;
	}
}
