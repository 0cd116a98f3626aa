/*
 * Groups a list of AbstractReport objects by domain name into ReportsSummarizedDomain entries,
 * wrapping each report in a SummarizedReport, and then has every domain total its counts. The
 * constructor runs init and then execute, so by the time getDomains is called each domain already
 * holds its reports and its summed counts.
 */
package com.cydevia.report.html.view.reportsview;

import com.cydevia.report.reports.AbstractReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DomainsInformation
{
    protected List domains = new ArrayList();

    public DomainsInformation(List reports)
    {
        init(reports);
        execute();
    }

    protected void execute()
    {
        for(Iterator iter = domains.iterator(); iter.hasNext();)
        {
            ReportsSummarizedDomain domain = (ReportsSummarizedDomain)iter.next();
            domain.execute();
        }
    }

    protected void init(List reports)
    {
        // Each distinct domain name yields one domain entry, and the list order follows HashSet
        // iteration rather than input order.
        for(Iterator idIter = getDomainIDs(reports).iterator(); idIter.hasNext();)
        {
            String domainID = (String)idIter.next();
            ReportsSummarizedDomain domain = new ReportsSummarizedDomain(domainID);
            domains.add(domain);
            // getReports rescans the whole input for every domain, so the work grows with the
            // number of domains times the number of reports.
            for(Iterator reportIter = getReports(domainID, reports).iterator(); reportIter.hasNext();)
            {
                AbstractReport report = (AbstractReport)reportIter.next();
                SummarizedReport sumReport = new SummarizedReport(report);
                domain.addReport(sumReport);
            }
        }
    }

    protected List getReports(String domainID, List reports)
    {
        List res = new ArrayList();
        for(Iterator iter = reports.iterator(); iter.hasNext();)
        {
            AbstractReport report = (AbstractReport)iter.next();
            // Matching uses exact equals, so names that differ only in case form separate groups.
            if(domainID.equals(report.getDomainName()))
                res.add(report);
        }

        return res;
    }

    protected Set getDomainIDs(List reports)
    {
        Set res = new HashSet();

        for(Iterator iter = reports.iterator(); iter.hasNext();)
        {
            AbstractReport report = (AbstractReport)iter.next();
            res.add(report.getDomainName());
        }

        return res;
    }

    public List getDomains()
    {
        return domains;
    }
}
