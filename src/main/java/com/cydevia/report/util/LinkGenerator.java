/*
 * Static helpers that build web client and work item links. Each one fetches a PortalLinkCreator
 * from the data provider factory on every call and hands the arguments to it. Any exception along
 * the way is wrapped in ReportException, so callers deal with a single checked type.
 */
package com.cydevia.report.util;

import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentreinteraction.polarioninteraction.PortalLinkCreator;
import com.cydevia.report.ReportException;

public class LinkGenerator {
	
	public static String getWebClientUrl(String semiabsoluteFilePath, int line) throws ReportException{	
		String webClientUrl = null;
		try {
			// Both SVN lookups take the same semi-absolute path. The revision is cast to int
			// before it goes to the link creator together with the path relative to the repository
			// root and the line.
			int currentRevision = (int) FactoryProvider.getDataProviderFactory().getSVNDataProvider().getCurrentRevision(semiabsoluteFilePath);
			String relativeToRepositoryRootPath = FactoryProvider.getDataProviderFactory().getSVNDataProvider().getRelativeToRepositoryRootPath(semiabsoluteFilePath);
			webClientUrl = getPortalLinkCreator().getWebClientUrlPath(relativeToRepositoryRootPath,line,currentRevision);
		} catch (Exception e) {
			// Covers failures from the factory lookups as well as from the link creator itself.
			throw new ReportException(e);
		}
	    return webClientUrl;

	}
	
	public static String getWorkitemUrl(String workitemId) throws ReportException{
		String workitemUrl = null;
		try {
			workitemUrl = getPortalLinkCreator().getWorkItemUrlPath(workitemId);
		} catch (Exception e) {
			throw new ReportException(e);
		}
		return workitemUrl;
	}

	/**
	 * The status character and all three revisions are passed through to the link creator
	 * unchanged.
	 */
	public static String getWebClientDiffUrl(String relativeToRepositoryRootPath, long startRevision, long endRevision, long pegRevision, char status) throws ReportException{
		String diffUrl = null;
		try {
			diffUrl = getPortalLinkCreator().getWebClientDiffUrl(relativeToRepositoryRootPath,startRevision,endRevision,pegRevision,status);
		} catch (Exception e) {
			throw new ReportException(e);
		}
		return diffUrl;
	}

	public static String getWebClientRevisionDetailsUrl(long revision) throws ReportException{
		String revisionDetailsUrl = null;
		try {
			revisionDetailsUrl = getPortalLinkCreator().getWebClientRevisionDetailsUrl(revision);
		} catch (Exception e) {
			throw new ReportException(e);
		}
		return revisionDetailsUrl;
	}
	
	/**
	 * Nothing is cached, so each link resolves the factory, data provider and link creator again.
	 */
	private static PortalLinkCreator getPortalLinkCreator() throws Exception
	{
		return FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getPortalLinkCreator();
	}

}
