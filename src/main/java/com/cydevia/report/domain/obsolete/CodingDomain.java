/*
 * Domain with an empty name whose init builds three reports in a fixed order (coding, PMD, then
 * CPD), calling initData on each before storing it in its own reports field. getReports returns
 * null rather than that field.
 */
package com.cydevia.report.domain.obsolete;

import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.domain.Domain;
import com.cydevia.report.reports.obsolete.CPDReport;
import com.cydevia.report.reports.obsolete.CodingReport;
import com.cydevia.report.reports.obsolete.PMDReport;

import java.util.ArrayList;
import java.util.List;

public class CodingDomain extends Domain
{
    protected List reports = new ArrayList();

    
    public CodingDomain(FactBaseProvider fbProvider, String destinationDir, String htmlPath)
    {
        super(fbProvider,"",destinationDir,htmlPath);
    }

    /**
     * If any initData throws, the reports built before it stay in the list and the later ones are
     * never created.
     */
    public void init() throws ReportException
    {
        CodingReport codingReport = new CodingReport(fbProvider,name, destinationDir, htmlPath);
        codingReport.initData();
        reports.add(codingReport);
        
        PMDReport pmdReport = new PMDReport(fbProvider,name, destinationDir, htmlPath);
        pmdReport.initData();
        reports.add(pmdReport);

        CPDReport cpdReport = new CPDReport(fbProvider,name, destinationDir, htmlPath);
        cpdReport.initData();
        reports.add(cpdReport);        
    }
  
    public List getReports()
    {
        return null;
    }
}
