/*
 * Domain with an empty name whose init creates one planning report, loads it through initData and
 * keeps it in the local reports field. getReports returns null rather than that field, and calling
 * init twice stores two reports.
 */
package com.cydevia.report.domain.obsolete;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.domain.Domain;
import com.cydevia.report.reports.obsolete.PlanningReport;

import java.util.ArrayList;
import java.util.List;

public class PlanningDomain extends Domain
{
    protected List reports = new ArrayList();

    public PlanningDomain(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"",destinationDir,htmlPath);
    }

    public void init() throws ReportException
    {
        PlanningReport trackeReport = new PlanningReport(fbProvider,name, destinationDir, htmlPath);
        trackeReport.initData();
        reports.add(trackeReport);        
    }
  
    public List getReports()
    {
        return null;
    }
}
