/*
 * Decides whether a rule fact belongs to one of three groups that are linked to source views and,
 * if so, builds a relative link to the matching view. The constructor fills sourceRules with the
 * union of the three group lists. isSourceRule tests the fact's id against that union, and
 * getSourceViewUrl picks a view id by group and resolves it through the Navigation singleton.
 */
package com.cydevia.report.html.view.summaryview;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuleMetaDataHelper
{
    protected IValueFactElement ruleFact;

    /**
     * Union of the three lists below; an id added to a group list must also be added here, or
     * getSourceViewUrl returns an empty string for it.
     */
    protected Set sourceRules;

    protected List hierarchicalList;

    protected List commitActivityList;

    protected List testList;

    public RuleMetaDataHelper(IValueFactElement ruleFact)
    {
        this.ruleFact = ruleFact;
        this.sourceRules = new HashSet();
        this.sourceRules.add("test-first");
        this.sourceRules.add("indirectly-tested");
        this.sourceRules.add("not-covered");

        this.sourceRules.add("TestSuccessRatio");
        this.sourceRules.add("TestsInPlace");

        this.sourceRules.add("MovePeopleAround");

        this.hierarchicalList = new ArrayList();
        this.hierarchicalList.add("test-first");
        this.hierarchicalList.add("indirectly-tested");
        this.hierarchicalList.add("not-covered");

        this.commitActivityList = new ArrayList();
        this.commitActivityList.add("MovePeopleAround");

        this.testList = new ArrayList();
        this.testList.add("TestSuccessRatio");
        this.testList.add("TestsInPlace");
    }

    public boolean isSourceRule()
    {
        String ruleId = this.ruleFact.getId();
        return this.sourceRules.contains(ruleId);
    }

    /**
     * Returns an empty string for ids outside sourceRules. Example: the id TestsInPlace is not in
     * hierarchicalList but is in testList, so the result is pathToRoot plus the down path of the
     * view with id TestResults.
     */
    public String getSourceViewUrl(String pathToRoot) throws ReportException
    {
        String url = "";

        String ruleId = this.ruleFact.getId();
        if (isSourceRule())
        {
            if (this.hierarchicalList.contains(ruleId))
            {
                url = getUrl("Hierarchical", pathToRoot);
            }
            else
                if (this.testList.contains(ruleId))
                {
                    url = getUrl("TestResults", pathToRoot);
                }
                else
                    if (this.commitActivityList.contains(ruleId))
                    {
                        url = getUrl("Commit Activity", pathToRoot);
                    }
        }

        return url;
    }

    /**
     * Joins the two parts by plain concatenation, adding no separator between pathToRoot and the
     * view's down path.
     */
    protected String getUrl(String viewId, String pathToRoot) throws ReportException
    {
        IView view = Navigation.getInstance().findView(viewId);
        String path = view.getDownPath();
        String res = pathToRoot + path;
        return res;
    }

}
