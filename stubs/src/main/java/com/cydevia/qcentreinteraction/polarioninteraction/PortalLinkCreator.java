/*
 * Small replacement, written from its callers, for the maker's portal link builder: the URLs of
 * the ALM portal's pages, built from the portal URL.
 */
package com.cydevia.qcentreinteraction.polarioninteraction;

import com.cydevia.qcentreinteraction.audit.util.StringUtil;

public class PortalLinkCreator {

	protected String portalUrl;
	protected String projectId;

	public PortalLinkCreator(String portalUrl, String projectId) {
		this.portalUrl = portalUrl;
		this.projectId = projectId;
	}

	public String getWorkItemUrlPath(String workitemId) {
		return portalUrl + "/workitem.jsp?project=" + projectId + "&id=" + workitemId;
	}

	/**
	 * The web client page of a repository file at a revision, scrolled to a line.
	 */
	public String getWebClientUrlPath(String relativeToRepositoryRootPath, int line, int revision)
			throws Exception {
		return portalUrl + "/content.jsp?url=" + StringUtil.encode(relativeToRepositoryRootPath) + "&crev="
				+ revision + "&line=" + line;
	}

	/**
	 * The web client comparison of a file: an added file ('A') has only an end revision, a
	 * deleted one ('D') only a start revision, a modified one both.
	 */
	public String getWebClientDiffUrl(String path, long startRevision, long endRevision, long pegRevision,
			char status) throws Exception {
		StringBuffer res = new StringBuffer(portalUrl).append("/fileCompare.jsp?url=")
				.append(StringUtil.encode(path)).append("&pegrev=").append(pegRevision);
		if (status != 'A') {
			res.append("&startrev=").append(startRevision);
		}
		if (status != 'D') {
			res.append("&endrev=").append(endRevision);
		}
		return res.toString();
	}

	public String getWebClientRevisionDetailsUrl(long revision) {
		return portalUrl + "/revisionDetails.jsp?rev=" + revision;
	}
}
