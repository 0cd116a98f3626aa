package com.cydevia.report.html.view;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.RuleMerger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Base for views written as one HTML file under domainName/reportName. Subclasses supply the file
 * name, the ID and the body of executeView.
 */
public abstract class BaseView implements IView {

    protected String path;
    protected String reportName;
    protected String domainName;
    protected List newRules;
    protected List notChangedRules;
    protected List resolvedRules;
    protected Navigation navigation;

    /**
     * Constructor
     * @param path - path to storage folder for built views
     * @param domainName - the name of subfolder in static html 
     *                     report structure for current view
     * @param reportName - the name of subfolder in domain subfolder, into which 
     *                     current view will be stored
     */
    public BaseView(String path, String domainName, String reportName) {
        this.path = path;
        this.reportName = reportName;
        this.domainName = domainName;
    }

    /**
     * Constructor
     * @param path - path to storage folder for built views
     * @param domainName - the name of subfolder in static html 
     *                     report structure for current view
     * @param reportName - the name of subfolder in domain subfolder, into which 
     *                     current view will be stored
     * @param newFacts - the list of rules with 'new' items
     * @param notChangedFacts - the list of rules with 'not changed' items
     * @param resolvedFacts - the list of rules with 'resolved' items
     */
    public BaseView(String path, String domainName, String reportName, List newFacts, List notChangedFacts, List resolvedFacts) {
        this(path, domainName, reportName);
        this.newRules = newFacts;
        this.notChangedRules = notChangedFacts;
        this.resolvedRules = resolvedFacts;
    }

    /* (non-Javadoc)
     * @see com.cydevia.report.html.view.IView#execute(com.cydevia.report.html.Navigation)
     */
    public void execute(Navigation navigation) throws ReportException {
        // Stored before executeView runs, because subclasses read it while generating the page.
        this.navigation = navigation;

        // The output folder is created on demand so that executeView can open its file directly.
        File tmp = new File(path);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
        executeView();
    }

    /* (non-Javadoc)
     * @see com.cydevia.report.html.view.IView#getUpPath()
     */
    public String getUpPath() {
        // Two levels up, because getDownDirectory places every view two folders below the report
        // root.
        String res = "../../";
        return res;
    }

    /* (non-Javadoc)
     * @see com.cydevia.report.html.view.IView#getDownPath()
     */
    public String getDownPath() {
        // For domain "java", report "pmd" and file "diff.html", this yields "java/pmd/diff.html".
        String res = getDownDirectory() + "/" + getFileName();
        return res;
    }

    /* (non-Javadoc)
     * @see com.cydevia.report.html.view.IView#getDownDirectory()
     */
    public String getDownDirectory() {
        return this.domainName + "/" + this.reportName;
    }

    /**
     * Get list of merged rules.
     * @return the list of merged rules
     */
    protected List getAllRules() {
        // All three lists must be set, as the six-argument constructor does; the three-argument
        // constructor leaves them null. They are concatenated in new, not-changed, resolved order
        // before merging.
        List allRules = new ArrayList();
        allRules.addAll(newRules); 
        allRules.addAll(notChangedRules);
        allRules.addAll(resolvedRules);

        return RuleMerger.mergeRules(allRules);
    }

    /**
     * Sort rules by priority.. Highest priority goes first.
     * @param rules the list of rules
     */
    protected void sortRulesByPriority(List rules) {
        // Sorts the given list in place, descending, so a rule with priority 5 comes before one
        // with priority 2.
        Collections.sort(rules, new Comparator() {
            public int compare(Object o1, Object o2) {
                ViewRule r1 = (ViewRule)o1;
                ViewRule r2 = (ViewRule)o2;

                return r2.getPriority() - r1.getPriority();
            }
        });
    }

    /**
     * Sort violations by date.. Latest date goes first.
     * @param facts - the list of violations
     */
    protected void sortViolationsByDate(List facts) {
        Collections.sort(facts, new Comparator() {
            public int compare(Object o1, Object o2) {
                IViewViolationFact v1 = (IViewViolationFact)o1;
                IViewViolationFact v2 = (IViewViolationFact)o2;

                // Every element must be an IViewViolationFact, or the cast throws; a
                // violation without a date goes last.
                Date d1 = v1.getDate();
                Date d2 = v2.getDate();
                if (d1 == null || d2 == null) {
                    return d1 == null ? (d2 == null ? 0 : 1) : -1;
                }

                return d2.compareTo(d1);
            }
        });
    }    

    /* (non-Javadoc)
     * @see com.cydevia.report.html.view.IView#canGenerate()
     */
    public boolean canGenerate() {
        // No view is generated while XP report mode is on.
        boolean canGenerate = !ConfigurationProvider.getInstance().isXPReportMode();
        return canGenerate;
    }

    /**
     * Perform view generation
     * @throws ReportException
     */
    abstract protected void executeView() throws ReportException;

    public abstract String getFileName();

    public abstract String getID();

}
