/*
 * Gives the Release Planning domain its one report: init creates it, fills it through initData and
 * only then appends it, so getReports returns an empty list before init and one entry after a
 * single call.
 */
package com.cydevia.report.domain;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.reports.ReleasePlanningReport;

import java.util.ArrayList;
import java.util.List;

public class ReleasePlanning extends Domain
{
    protected List reports = new ArrayList();
    
    public ReleasePlanning(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"Release Planning",destinationDir,htmlPath);
    }

    public void init() throws ReportException
    {
        ReleasePlanningReport report = new ReleasePlanningReport(fbProvider,name, destinationDir, htmlPath);
        report.initData();
        reports.add(report);
    }
  
    public List getReports()
    {
        return reports;
    }

}
