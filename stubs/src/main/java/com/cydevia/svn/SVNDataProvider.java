/*
 * Small replacement, written from its callers, for the maker's Subversion data provider, which
 * can't be had. It reads the project's working copy through SVNKit.
 */
package com.cydevia.svn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class SVNDataProvider {

	/**
	 * A repository the working copy comes from, and the revision the working copy is at.
	 */
	public static class RepositoryInfo {
		protected String url;
		protected long revision;

		public RepositoryInfo(String url, long revision) {
			this.url = url;
			this.revision = revision;
		}

		/**
		 * The repository root URL.
		 */
		public String getUrl() {
			return url;
		}

		public long getRevision() {
			return revision;
		}
	}

	protected File baseDirectory;
	protected SVNClientManager clientManager = SVNClientManager.newInstance();

	/**
	 * @param baseDirectory the project's base directory; paths are resolved against it
	 */
	public SVNDataProvider(File baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	/**
	 * RepositoryInfo of the base directory's working copy; empty when it is no working copy.
	 */
	public List getCurrentRevisions() throws SVNException {
		List res = new ArrayList();
		if (SVNWCUtil.isVersionedDirectory(baseDirectory)) {
			SVNInfo info = getInfo(baseDirectory.getPath());
			res.add(new RepositoryInfo(info.getRepositoryRootURL().toString(), info.getRevision().getNumber()));
		}
		return res;
	}

	/**
	 * The revision of the working copy file.
	 */
	public long getCurrentRevision(String semiabsoluteFilePath) throws SVNException {
		return getInfo(semiabsoluteFilePath).getRevision().getNumber();
	}

	/**
	 * The file's path in the repository, without the root and the leading '/'.
	 */
	public String getRelativeToRepositoryRootPath(String semiabsoluteFilePath) throws SVNException {
		SVNInfo info = getInfo(semiabsoluteFilePath);
		return info.getURL().getPath().substring(info.getRepositoryRootURL().getPath().length() + 1);
	}

	public String getResourceUrl(String fullFilePath) throws SVNException {
		return getInfo(fullFilePath).getURL().toString();
	}

	public String getRepositoryRoot(String fullFilePath) throws SVNException {
		return getInfo(fullFilePath).getRepositoryRootURL().toString();
	}

	public void dispose() {
		clientManager.dispose();
	}

	/**
	 * A relative path is taken from the base directory.
	 */
	protected SVNInfo getInfo(String path) throws SVNException {
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(baseDirectory, path);
		}
		return clientManager.getWCClient().doInfo(file, SVNRevision.WORKING);
	}
}
