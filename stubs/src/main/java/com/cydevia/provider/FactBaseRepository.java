/*
 * Small replacement, written from its callers, for the maker's factbase repository, which can't
 * be had. Factbases are XML files (see FactBase) stored as
 *   <permanent storage>/<project id>/<run>/<factbase id>[<anything>].xml
 * Runs are ordered by folder name: the last is the current run, the one before it the previous.
 */
package com.cydevia.provider;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.impl.FactBase;
import com.cydevia.qcentreinteraction.FactbaseData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FactBaseRepository {

	protected File storage;
	protected boolean previous;

	public FactBaseRepository(File storage, boolean previous) {
		this.storage = storage;
		this.previous = previous;
	}

	public boolean exists(String factbaseId, String projectId, String layoutProjectId, boolean byPrefix)
			throws Exception {
		return !load(factbaseId, projectId, layoutProjectId, byPrefix).isEmpty();
	}

	/**
	 * The first matching factbase, or null.
	 */
	public IFactBase loadFactBase(String factbaseId, String projectId, String layoutProjectId, boolean byPrefix)
			throws Exception {
		List res = load(factbaseId, projectId, layoutProjectId, byPrefix);
		return res.isEmpty() ? null : ((FactbaseData) res.get(0)).getFactbase();
	}

	/**
	 * The factbases of the run named factbaseId, or whose name starts with it when byPrefix. Empty
	 * when there is no such run. Every caller passes no layout project id.
	 */
	public List load(String factbaseId, String projectId, String layoutProjectId, boolean byPrefix)
			throws Exception {
		List res = new ArrayList();
		File run = getRun(projectId);
		File[] files = run == null ? new File[0] : run.listFiles();
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (!name.endsWith(".xml")) {
				continue;
			}
			name = name.substring(0, name.length() - 4);
			if (byPrefix ? name.startsWith(factbaseId) : name.equals(factbaseId)) {
				res.add(new FactbaseData(FactBase.read(files[i])));
			}
		}
		return res;
	}

	/**
	 * The date of the run, read from its folder name (yyyy-MM-ddTHH-mm); null when there is no
	 * such run or its name is no date.
	 */
	public Date getRunDate(String projectId) {
		File run = getRun(projectId);
		try {
			return run == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH-mm").parse(run.getName());
		} catch (ParseException e) {
			return null;
		}
	}

	protected File getRun(String projectId) {
		File[] runs = new File(storage, projectId).listFiles();
		if (runs == null) {
			return null;
		}
		List folders = new ArrayList();
		for (int i = 0; i < runs.length; i++) {
			if (runs[i].isDirectory()) {
				folders.add(runs[i]);
			}
		}
		File[] sorted = (File[]) folders.toArray(new File[folders.size()]);
		Arrays.sort(sorted);
		int index = sorted.length - (previous ? 2 : 1);
		return index < 0 ? null : sorted[index];
	}
}
