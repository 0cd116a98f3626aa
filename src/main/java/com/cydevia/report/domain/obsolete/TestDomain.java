/*
 * Domain with an empty name whose init creates one testing report, loads it with initData and
 * stores it in the local reports field. getReports returns null instead of that list, and a
 * failing initData leaves the list empty.
 */
package com.cydevia.report.domain.obsolete;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.domain.Domain;
import com.cydevia.report.reports.obsolete.TestingReport;

import java.util.ArrayList;
import java.util.List;

public class TestDomain extends Domain
{
    protected List reports = new ArrayList();

    public TestDomain(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"",destinationDir,htmlPath);
    }

    public void init() throws ReportException
    {
        TestingReport testReport = new TestingReport(fbProvider,name, destinationDir, htmlPath);
        testReport.initData();
        reports.add(testReport);        
    }
  
    public List getReports()
    {
        return null;
    }
}
