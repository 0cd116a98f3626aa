/*
 * Gives the Process Organization domain a single report, created and filled by initData inside
 * init and appended to the list getReports exposes. The list stays empty until init runs, and each
 * further init call appends another report.
 */
package com.cydevia.report.domain;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.reports.ProcessOrganizationReport;

import java.util.ArrayList;
import java.util.List;

public class ProcessOrganization extends Domain
{
    protected List reports = new ArrayList();
    
    public ProcessOrganization(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"Process Organization",destinationDir,htmlPath);
    }

    public void init() throws ReportException
    {
        ProcessOrganizationReport report = new ProcessOrganizationReport(fbProvider,name, destinationDir, htmlPath);
        report.initData();
        reports.add(report);        
    }
  
    public List getReports()
    {
        return reports;
    }
}
