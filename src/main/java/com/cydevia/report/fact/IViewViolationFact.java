/*
 * Declares what report views read from a violation fact: a template key, common and concrete
 * description text, a fix hint and a validity flag, on top of the rule violation fact element
 * contract.
 */
package com.cydevia.report.fact;

import com.cydevia.qcentreinteraction.IRuleViolationFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;

public interface IViewViolationFact extends IRuleViolationFactElement
{
    public String getDescriptionId();

    public String getDescriptionCommonPart();
    
    public String getDescriptionConcretePart(String pathToRoot, ViewRule factRule) throws ReportException;
    
    public String getHowToFix();
    
    public boolean isValid();
    
}
