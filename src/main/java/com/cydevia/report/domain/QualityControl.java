/*
 * Gives the Quality Control domain one report, built with the provider first and loaded through
 * initData before it joins the list getReports returns. If initData throws, nothing is added and
 * the list stays as it was.
 */
package com.cydevia.report.domain;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.reports.QualityControlReport;

import java.util.ArrayList;
import java.util.List;

public class QualityControl extends Domain
{
    protected List reports = new ArrayList();
    
    public QualityControl(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"Quality Control",destinationDir,htmlPath);
    }

    public void init() throws ReportException
    {
        QualityControlReport report = new QualityControlReport(fbProvider, name, destinationDir, htmlPath);
        report.initData();
        reports.add(report);
    }
  
    public List getReports()
    {
        return reports;
    }

}
