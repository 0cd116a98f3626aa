/*
 * Implements the test link contract with Surefire report pages. Both links point into the same
 * surefire-report.html and differ only by anchor. The directory is "sf-<projectId>" in the
 * multi-project layout and "sf" otherwise.
 */
package com.cydevia.report.html.view.hierarchicalview.testlink;

public class SurefireTestLinkResolver implements ITestResultLinkResolver
{
    protected String htmlBasedir;
    protected boolean isMultiProjectLayout;

    public SurefireTestLinkResolver(boolean isMultiProjectLayout, String htmlBasedir)
    {
        this.htmlBasedir = htmlBasedir;
        this.isMultiProjectLayout = isMultiProjectLayout;
    }

    public String getSummaryResultsLinkUrl(String upPath, String projectId) throws Exception
    {
        String linkUrl = getLinkUrl(upPath,projectId);
        linkUrl = linkUrl + "#Package_List";
        return linkUrl;
    }

    protected String getLinkUrl(String upPath, String projectId) throws Exception
    {
        String testDir = getSurefireDir(upPath, projectId);
        // The path is not normalized, so upPath "../.." in single layout gives
        // "../../sf//surefire-report.html".
        String linkUrl = testDir + "//" + "surefire-report.html";
        return linkUrl;
    }

    public String getFailureLinkUrl(String upPath, String projectId) throws Exception
    {
        String linkUrl = getLinkUrl(upPath,projectId);
        linkUrl = linkUrl + "#Failure_Details";
        return linkUrl;
    }

    protected String getSurefireDir(String upPath, String projectId)
    {
        // For example, upPath "../.." and project "p1" in multi-project layout give "../../sf-p1".
        String res = upPath + "/"; 
        if (isMultiProjectLayout)
        {
            res = res + "sf" + "-" + projectId;               
        }
        else
        {
            res = res + "sf";
        }
        return res;
        
    }
    
}
