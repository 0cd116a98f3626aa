/*
 * Supplies the Iteration Planning domain with one report: init builds it from the domain name,
 * output directory, HTML path and provider (provider last for this constructor), loads it with
 * initData, then appends it to the list getReports returns.
 */
package com.cydevia.report.domain;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.reports.IterationPlanningReport;

import java.util.ArrayList;
import java.util.List;

public class IterationPlanning extends Domain
{
    protected List reports = new ArrayList();
    
    public IterationPlanning(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"Iteration Planning",destinationDir,htmlPath);
    }

    public void init() throws ReportException
    {
        IterationPlanningReport report = new IterationPlanningReport(name, destinationDir, htmlPath, fbProvider);
        report.initData();
        reports.add(report);
    }
  
    public List getReports()
    {
        return reports;
    }
}
