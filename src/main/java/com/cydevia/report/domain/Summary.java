/*
 * Builds the overview domain, whose one report combines a loaded score fact base with the reports
 * of the other domains. addDomainReports has to come before init, because init hands the stored
 * list to the compliance report; without that call the report receives the empty list created when
 * the field is set up.
 */
package com.cydevia.report.domain;

import com.cydevia.provider.FactBaseRepositoryProvider;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.reports.XPComplianceReport;

import java.util.ArrayList;
import java.util.List;

public class Summary extends Domain
{
    protected List reports = new ArrayList();
    protected List domainReports = new ArrayList();
    protected String projectId;
    
    public Summary(FactBaseProvider fbProvider, String destinationDir, String htmlPath, String projectId)
    {
        super(fbProvider,"Overview",destinationDir,htmlPath);
        this.projectId = projectId;
    }

    public void addDomainReports(List domainReports)
    {
        this.domainReports = domainReports;
    }
    
    public void init() throws ReportException
    {
        try
        {
            String fbId = "score-check";
            // The score-check fact base has to exist for this project before it is loaded;
            // otherwise init stops with a ReportException naming the project id.
            if (!FactBaseRepositoryProvider.getFactBaseRepository(false).exists(fbId, projectId, null, false))
            {
                throw new ReportException(fbId+" factbase can't be loaded. Project id: "+projectId);
            }
            IFactBase scoreFactbase = FactBaseRepositoryProvider.getFactBaseRepository(false).loadFactBase(fbId, projectId, null, false);
            XPComplianceReport xpReport = new XPComplianceReport(fbProvider, name, destinationDir, htmlPath, projectId);
            xpReport.setReports(domainReports);
            xpReport.init(scoreFactbase);
            reports.add(xpReport);
            
        }
        catch(Exception e)
        {
            throw new ReportException(e);
        }
    }
    
    public List getReports()
    {
        return reports;
    }
}
