/*
 * Builds relative URLs into the Cobertura HTML pages. In the multi-project layout each project has
 * its own "cb-<projectId>" directory; otherwise a single "cb" directory is used. One instance is
 * kept in a static field set by init, and getInstance returns null until init has run. Package
 * links check the disk under htmlBasedir to choose between a package page and the overall summary
 * page; class links are built without any check.
 */
package com.cydevia.report.html.view.hierarchicalview.coberturalink;

import com.cydevia.qcentreinteraction.audit.util.Utils;

import java.io.File;

public class StandardCoberturaLinkResolver
{
    protected static final String REPORT_PREFIX = "cb";
    protected String htmlBasedir;
    protected boolean isMultiProjectLayout;
    /**
     * Replaced on every init call and shared by all callers.
     */
    protected static StandardCoberturaLinkResolver resolver;
    
    public static void init(boolean isMultiProjectLayout, String htmlBasedir) throws Exception
    {
        resolver = new StandardCoberturaLinkResolver(isMultiProjectLayout, htmlBasedir);
    }

    public static StandardCoberturaLinkResolver getInstance()
    {
        return resolver;
    }
    
    protected StandardCoberturaLinkResolver(boolean isMultiProjectLayout, String htmlBasedir)
    {
        this.htmlBasedir = htmlBasedir;
        this.isMultiProjectLayout = isMultiProjectLayout;
    }
    
    /**
     * The existence check looks for the package page in the report folder under htmlBasedir. If
     * there is no per-package page, the link falls back to the overall frame-summary.html.
     */
    public String getPackageLinkUrl(String upPath, String packageName, String projectId) throws Exception
    {
        String link = null;
        // getCoberturaDir is called twice: with upPath to build the returned link, and with an
        // empty upPath below to locate the same file relative to htmlBasedir.
        String coberturaDir = getCoberturaDir(upPath, projectId);
        String packFileName = "frame-summary-" + packageName + ".html";
        String packLink = coberturaDir + "/" + packFileName;
        // With multi-project layout and project "p1", this checks htmlBasedir for
        // "/cb-p1/frame-summary-<package>.html".
        File packFile = new File(htmlBasedir, getCoberturaDir("", projectId) + "/" + packFileName);
        if (packFile.exists())
        {
            link = packLink;
        }
        else
        {
            link = coberturaDir + "/frame-summary.html";
        }
        link = Utils.normalizePath(link);
        return link;
    }
    
    public String getClassLinkUrl(String upPath, String fullQalifiedClassName, String projectId) throws Exception
    {                
        String coberturaDir = getCoberturaDir(upPath, projectId);
        // For example, upPath "../../" in single layout gives "../..//cb/com.a.B.html" before
        // normalizePath.
        String link = coberturaDir + "/" + fullQalifiedClassName + ".html";
        link = Utils.normalizePath(link);
        return link;
    }
    
    protected String getCoberturaDir(String upPath, String projectId)
    {
        // An empty upPath yields a leading "/", as in "/cb".
        String res = upPath + "/"; 
        if (isMultiProjectLayout)
        {
            res = res + REPORT_PREFIX + "-" + projectId;               
        }
        else
        {
            res = res + REPORT_PREFIX;
        }
        return res;
        
    }
}
