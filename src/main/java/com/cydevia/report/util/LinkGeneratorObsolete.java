package com.cydevia.report.util;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.svn.SVNDataProvider;

import java.util.Iterator;

/**
 * Generates quick access links for navigation between real data and report data. 
 */
public class LinkGeneratorObsolete {
	
	/**
	 * Generates url of the web client page, where file linked with the currentsource and report  
	 * @param fullFilePath	absolute path to source file
	 * @param line	line in the source file
	 * @return	url of the web client page
	 * @throws Exception	
	 */
	public String getWebClientUrl(String fullFilePath, int line) throws Exception{
		StringBuffer res = new StringBuffer();
		ConfigurationProvider confProvider = ConfigurationProvider.getInstance();
				
		SVNDataProvider svnDataProvider = FactoryProvider
				.getDataProviderFactory().getSVNDataProvider();

		String fullUrl = svnDataProvider.getResourceUrl(fullFilePath);
		String reposRoot = svnDataProvider.getRepositoryRoot(fullFilePath);
			
		// If this check fails, nothing is appended and an empty string is returned.
		if (Utils.isStringContains(fullUrl, reposRoot)) {
			// The +1 skips the slash after the root. Example: root R and URL R + "/trunk/A.java"
			// give "trunk/A.java", which is then encoded.
			String url = fullUrl.substring(reposRoot.length() + 1);
			String encodedUrl = StringUtil.encode(url);
			// The query ends in "&" so crev and line can follow.
			res.append(confProvider.getExportCydeviaProvidersettings().getWebClientUrl()).append("/content.jsp").append("?url=").append(encodedUrl).append("&");			
			//defining last revision for the repository
			Iterator repIter = ReportEnvironment.getReportInstance().getCurrentRepositoryInfo().iterator();
			// Stays -2 when no repository info has a URL exactly equal to the root.
			long currentRevision = -2;
			while (repIter.hasNext()) {
				SVNDataProvider.RepositoryInfo info = (SVNDataProvider.RepositoryInfo) repIter.next();
				if (reposRoot.equals(info.getUrl())){
					currentRevision = info.getRevision();
					break;
				}
			}
			res.append("crev=").append(currentRevision);
			res.append("&line=").append(line);
		}
		
		return res.toString();
	}	
	
	
	/**
	 * Generates url of web client page where file comparing results are presented 
	 * @param reposRelativePath
	 * @param startRev
	 * @param endRev
	 * @param pegRev
	 * @param status	status of the compared file
	 * @return	url of web client page where file comparing results are presented
	 * @throws Exception
	 */
	public String getWebClientDiffUrl(String reposRelativePath, 
										long startRev, long endRev,	long pegRev, char status) throws Exception{
		StringBuffer res = new StringBuffer();
		String encodedUrl = StringUtil.encode(reposRelativePath);
		res.append(ConfigurationProvider.getInstance().getExportCydeviaProvidersettings().getWebClientUrl()).append("/fileCompare.jsp").append("?url=").append(encodedUrl);
		res.append("&pegrev=").append(pegRev);
		
		// An added file gets only an end revision, a deleted one only a start revision, and a
		// modified one both. Any other status gives only url and pegrev.
		if (status == 'A'){
			res.append("&endrev=").append(endRev);
		}else if (status == 'D'){
			res.append("&startrev=").append(startRev);
		}else if (status == 'M'){
			res.append("&startrev=").append(startRev).append("&endrev=").append(endRev);
		}		
		return res.toString();
	}		
	
	/**
	 * Generates url of the web client page where information about file changes in revision presented
	 * @param revision	revision to display
	 * @return	url of the web client page where information about file changes in revision presented
	 * @throws Exception
	 */
	public String getWebClientRevisionDetailsUrl(long revision) throws Exception{
		StringBuffer res = new StringBuffer();
		res.append(
				ConfigurationProvider.getInstance()
						.getExportCydeviaProvidersettings().getWebClientUrl()).append("/revisionDetails.jsp");		
		res.append("?rev=").append(revision);
		return res.toString();
	}
	
	/**
	 * Generates relative to base directory part of the file path.
	 * @param path	absolute path to the file
	 * @param basedir	base directory
	 * @return		relative to base directory path
	 * @throws Exception
	 */
	protected String getFilePart(String path, String basedir) throws Exception{
		path = Utils.normalizePath(path);		
		String fileUrl = null;
		// Only path is normalized, so basedir must already be in normalized form. The path must be
		// strictly longer, so a path equal to basedir throws. The +1 skips the separator. Example:
		// basedir "/a/b" and path "/a/b/c/D.java" give "c/D.java".
		if (path.startsWith(basedir) && path.length() > basedir.length()){
			fileUrl = path.substring(basedir.length() + 1);	
		}else{
			throw new Exception(
			"Incorrect configuration parameteres. Basedir - " +
			basedir + 
			", file path - " + path);
		}
		return fileUrl;
	}
	
	/**
	 * Generates url for workitem with defined ID
	 * @param workitemID	id of the workitem to find url
	 * @return	url for workitem with defined ID
	 */
	public String getWorkitemUrl(String workitemID) throws Exception{
		// Result has the form trackerUrl/project?webobjectid=project-ID. The ID is appended as
		// given, without encoding.
		StringBuffer res = new StringBuffer();
		res.append(ConfigurationProvider.getInstance()
				.getExportCydeviaProvidersettings().getTrackerUrl())
				.append("/")
				.append(
						ConfigurationProvider.getInstance()
								.getExportCydeviaProvidersettings()
								.getTrackerProjectName());
		res
				.append("?webobjectid=")
				.append(
						ConfigurationProvider.getInstance()
								.getExportCydeviaProvidersettings()
								.getTrackerProjectName())
				.append("-");
		res.append(workitemID);
		return res.toString();
	}
}
