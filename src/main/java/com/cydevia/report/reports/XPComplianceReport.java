/*
 * Builds the top-level "XP" summary from the outputs of the other reports rather than from fact
 * bases. The caller passes those reports to setReports and then calls init with a score fact base,
 * which builds the eight views. Several of these views merge the added, unchanged and deleted
 * rules of all reports. The fact-base hooks are stubbed out: they return null, false or an empty
 * list.
 */
package com.cydevia.report.reports;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.report.ReportException;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.html.view.commitactivityview.ViewCommitActivity;
import com.cydevia.report.html.view.hierarchicalview.TestResultsView;
import com.cydevia.report.html.view.hierarchicalview.ViewHierarchical;
import com.cydevia.report.html.view.reportsview.SummaryViewReports;
import com.cydevia.report.html.view.resourcesview.SummaryViewResource;
import com.cydevia.report.html.view.summaryview.ViewXPList;
import com.cydevia.report.html.view.summaryview.xpcompliance.XPComplianceReportView;
import com.cydevia.report.html.view.teamview.SummaryViewTeam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * XP report
 */
public class XPComplianceReport extends AbstractReport {

    /**
     * Holds the child reports. Every element must be an AbstractReport, since getRules casts each
     * one, and the list must be set before init.
     */
    protected List reports;

    /**
     * Passed only to SummaryViewTeam.
     */
    protected String projectID;

    /**
     * Set by init and handed to the first two views.
     */
    protected IFactBase scoreFactbase;

    public XPComplianceReport(FactBaseProvider fbProvider, String domainName,
            String destinationDir, String htmlPath, String projectID) {
        super("XP", domainName, destinationDir, htmlPath, fbProvider);
        this.projectID = projectID;
    }

    /**
     * Does nothing, so no fact-based data is prepared for this report.
     */
    protected void initReportData() throws ReportException {
    }

    public void setReports(List reports) {
        this.reports = reports;
    }

    /**
     * The score fact base is stored before initViews runs because the first two views receive it.
     * setReports must be called first, otherwise getRules hits a null reports list.
     */
    public void init(IFactBase scoreFactbase) {
        this.scoreFactbase = scoreFactbase;

        initViews();
    }

    /**
     * Subviews go under htmlPath/domainName/name. For example, "out", "d" and "XP" give
     * "out/d/XP". The first view gets the bare htmlPath instead.
     */
    protected void initViews() {
        String htmlDir = htmlPath + "/" + domainName + "/" + name;

        XPComplianceReportView summaryView = new XPComplianceReportView(htmlPath, domainName, name, scoreFactbase, reports);
        views.add(summaryView);
        
        ViewXPList xpList = new ViewXPList(htmlDir, domainName, name, scoreFactbase, reports);
        views.add(xpList);

        // 1 = added, 2 = not changed, 3 = deleted rules
        SummaryViewResource resourceView = new SummaryViewResource(htmlDir, domainName, name,
                getRules(1), getRules(2), getRules(3));
        views.add(resourceView);

        SummaryViewReports reportsView = new SummaryViewReports(htmlDir, domainName, name, reports);
        views.add(reportsView);

        SummaryViewTeam teamView = new SummaryViewTeam(htmlDir, destinationDir, domainName, name,
                getRules(1), getRules(2), getRules(3), projectID);
        views.add(teamView);

        ViewCommitActivity viewCommitActivity = new ViewCommitActivity(htmlDir,
                domainName, name);
        views.add(viewCommitActivity);

        ViewHierarchical viewHierarchical = new ViewHierarchical(htmlDir, domainName, name);
        views.add(viewHierarchical);

        TestResultsView testResultsView = new TestResultsView(htmlDir, domainName, name);
        views.add(testResultsView);
    }

    /**
     * Concatenates the chosen rule list of every report in list order, keeping duplicates. For
     * example, two reports with 2 and 3 added rules give 5 for status 1. Any status other than 1
     * to 3 returns an empty list.
     */
    protected List getRules(int status) {
        List res = new ArrayList();
        Iterator iter = reports.iterator();
        while (iter.hasNext()) {
            AbstractReport report = (AbstractReport) iter.next();
            switch (status) {
                case 1:
                    res.addAll(report.getAddedRules());
                    break;
                case 2:
                    res.addAll(report.getNotChanedRules());
                    break;
                case 3:
                    res.addAll(report.getDeletedRules());
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * Always returns false.
     */
    public boolean isSkip() {
        return false;
    }

    protected List getFactBaseData() {
        return null;
    }

    public boolean isAcceptedFact(String factbaseID, String ruleID) {
        return false;
    }

    protected List getFactBasesIds() {
        List res = new ArrayList();
        return res;
    }

    public String getDisplayId() {
        return "XC";
    }
}
