/*
 * Holds a named group of reports that share one fact base provider, output directory and HTML
 * path, and runs its operations over whatever list a subclass returns from getReports. The
 * subclasses here fill that list only in init, so init has to run before createHTMLReport,
 * getReport or isSkip can see any report; each of those walks the list in order.
 */
package com.cydevia.report.domain;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.reports.AbstractReport;

import java.util.Iterator;
import java.util.List;

public abstract class Domain
{
    protected FactBaseProvider fbProvider = null; 
    protected String name;
    protected String destinationDir;
    protected String htmlPath;
    
    public Domain(FactBaseProvider fbProvider, String name, String destionationDir, String htmlPath)
    {
        this.name = name;
        this.destinationDir = destionationDir;
        this.htmlPath = htmlPath;
        this.fbProvider = fbProvider;
    }
    
    public abstract void init() throws ReportException;
        
    public void createHTMLReport(Navigation navigation) throws ReportException
    {
        Iterator reportIter = getReports().iterator(); 
        while(reportIter.hasNext())
        {
            AbstractReport report = (AbstractReport)reportIter.next();  
            report.createHTMLReport(navigation);
        }
    }
    
    /**
     * Linear search that returns the first report whose name equals the argument, or null when
     * none matches; a null argument throws NullPointerException at the equals call.
     */
    public AbstractReport getReport(String name)
    {
        AbstractReport res = null;
        Iterator reportIter = getReports().iterator();
        while (reportIter.hasNext())
        {
            AbstractReport report = (AbstractReport)reportIter.next();
            if (name.equals(report.getName()))
            {
                res = report;
                break;
            }
        }
        return res; 
    }
    
    public abstract List getReports();
    
    public String getName()
    {
        return name;
    }
    
    /**
     * Returns true only when no report can generate, which includes an empty list, and removes
     * each report that cannot through the iterator, so the domain's own list shrinks. For example,
     * with three reports where only the second cannot generate, two remain and the result is
     * false.
     */
    public boolean isSkip()
    {
        boolean isSkip = true;
        Iterator reportIter = getReports().iterator();
        while (reportIter.hasNext())
        {
            AbstractReport report = (AbstractReport)reportIter.next();
            if (report.canGenerate())
            {
                isSkip = false;
            }
            else
            {
                reportIter.remove();
            }
        }
        return isSkip;
    }
}
