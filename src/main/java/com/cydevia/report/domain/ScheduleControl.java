/*
 * Gives the Schedule Control domain a single report, loaded by initData in init before being added
 * to the returned list. A failure in initData propagates as a ReportException and leaves the list
 * unchanged.
 */
package com.cydevia.report.domain;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.reports.ScheduleControlReport;

import java.util.ArrayList;
import java.util.List;

public class ScheduleControl extends Domain
{
    protected List reports = new ArrayList();
    
    public ScheduleControl(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"Schedule Control",destinationDir,htmlPath);
    }

    public void init() throws ReportException
    {
        ScheduleControlReport report = new ScheduleControlReport(fbProvider, name, destinationDir, htmlPath);
        report.initData();
        reports.add(report);
    }
  
    public List getReports()
    {
        return reports;
    }
}
