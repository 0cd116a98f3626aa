/*
 * Contract for building a relative link to a project's test summary and to its failure details,
 * from an up path and a project id.
 */
package com.cydevia.report.html.view.hierarchicalview.testlink;

public interface ITestResultLinkResolver
{
    public String getSummaryResultsLinkUrl(String upPath, String projectId) throws Exception;
    
    public String getFailureLinkUrl(String upPath, String projectId) throws Exception;
}
