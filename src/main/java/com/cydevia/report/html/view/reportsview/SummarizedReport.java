/*
 * Copies one report's added, unchanged and deleted rule lists at construction and, in execute,
 * turns the list sizes into violation counts. Every count stays zero until execute is called. The
 * add methods only extend the lists, so they must be called before execute for their rules to be
 * counted.
 */
package com.cydevia.report.html.view.reportsview;

import com.cydevia.report.reports.AbstractReport;

import java.util.ArrayList;
import java.util.List;

public class SummarizedReport
{
    protected String name;
    protected List newRules = new ArrayList();
    protected List notChangedRules = new ArrayList();
    protected List resolvedRules = new ArrayList();
    protected int totalViolations;
    protected int newViolations;
    protected int unChangedViolations;
    protected int resolvedViolations;

    public SummarizedReport(AbstractReport report)
    {
        name = report.getName();
        newRules.addAll(report.getAddedRules());
        notChangedRules.addAll(report.getNotChanedRules());
        resolvedRules.addAll(report.getDeletedRules());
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

    public void addNewRule(List viewRules)
    {
        newRules.addAll(viewRules);
    }

    public void addNotChangedRule(List viewRules)
    {
        notChangedRules.addAll(viewRules);
    }

    public void addResolvedRule(List viewRules)
    {
        resolvedRules.addAll(viewRules);
    }

    public void execute()
    {
        // Each count is the number of rule entries in its list, and += accumulates, so a second
        // call doubles the counts.
        newViolations += newRules.size();
        resolvedViolations += resolvedRules.size();
        unChangedViolations += notChangedRules.size();
        // Resolved rules are left out of the total: 3 new, 2 unchanged and 4 resolved give a total
        // of 5.
        totalViolations = newViolations + unChangedViolations;
    }

    public String getName()
    {
        return name;
    }
}
