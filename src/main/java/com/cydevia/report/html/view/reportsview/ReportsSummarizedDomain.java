/*
 * Holds one domain's SummarizedReport objects and, in execute, asks each report to compute its
 * counts and adds them into the domain totals. Reports must be added before execute runs. execute
 * must run only once, because a second call re-runs each report's execute and adds again, so the
 * totals grow.
 */
package com.cydevia.report.html.view.reportsview;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReportsSummarizedDomain
{
    protected String name;
    /**
     * A HashSet keeps no order. SummarizedReport does not override equals here, so each added
     * instance is kept.
     */
    protected Set reports = new HashSet();
    protected int totalViolations;
    protected int newViolations;
    protected int unChangedViolations;
    protected int resolvedViolations;

    public ReportsSummarizedDomain(String name)
    {
        this.name = name;
    }

    public void execute()
    {
        for(Iterator reportIter = reports.iterator(); reportIter.hasNext();)
        {
            SummarizedReport report = (SummarizedReport)reportIter.next();
            report.execute();
            totalViolations += report.getTotalViolations();
            newViolations += report.getNewViolations();
            unChangedViolations += report.getUnChangedViolations();
            resolvedViolations += report.getResolvedViolations();
        }
    }

    public int getNewViolations()
    {
        return newViolations;
    }

    public int getResolvedViolations()
    {
        return resolvedViolations;
    }

    public int getTotalViolations()
    {
        return totalViolations;
    }

    public int getUnChangedViolations()
    {
        return unChangedViolations;
    }

    public String getName()
    {
        return name;
    }

    public Set getReports()
    {
        return reports;
    }

    public void addReport(SummarizedReport report)
    {
        reports.add(report);
    }
}
