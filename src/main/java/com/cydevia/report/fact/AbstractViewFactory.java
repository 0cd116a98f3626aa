/*
 * Chooses the view factory for a process id: only "XP" yields an XPViewFactory, and any other id,
 * null included, ends in a ReportException. Calling equals on the literal keeps a null id from
 * throwing NullPointerException.
 */
package com.cydevia.report.fact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.fact.xpfact.XPViewFactory;

public abstract class AbstractViewFactory
{
    public abstract BaseViewViolationFact getViewViolationFact(String groupID, String ruleName, IViolationFactElement source) throws ReportException;   
    
    public static AbstractViewFactory createFactory(String processID) throws ReportException
    {
        AbstractViewFactory res = null;   
        if ("XP".equals(processID))
        {
            res = new XPViewFactory();
        }
        if (res == null)
        {
            throw new ReportException("Process "+processID+"doesn't exist");
        }
        return res;
    }
}
