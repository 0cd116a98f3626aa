/*
 * Chooses which view-fact class wraps a violation. The group ID is tested first, so any PMD or
 * Check Style violation gets its group's fact whatever its rule ID. Otherwise the rule ID picks a
 * specialised fact, and rules not listed fall back to the plain BaseViewViolationFact.
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.fact.AbstractViewFactory;
import com.cydevia.report.fact.BaseViewViolationFact;

public class XPViewFactory extends AbstractViewFactory{
	
	public static final String XP_FACTORY="XP";
	  
	public BaseViewViolationFact getViewViolationFact(String groupID,String ruleID,IViolationFactElement fact)throws ReportException{	  
		BaseViewViolationFact res=null;
		if("PMD".equals(groupID)){
			res=new PMDViewFact(fact);
		}else if("Check Style".equals(groupID)){
			res=new CheckStyleViewFact(fact);
		}else if("CreateAcceptanceTest".equals(ruleID)||
				 "BugWithCreatedTests".equals(ruleID)||
				 "NotChangedTaskUserStoryEstimates".equals(ruleID)||
				 "FailedAcceptanceTests".equals(ruleID)||
				 "FailedTestToTaskDetalization".equals(ruleID)||
				 "UserStoryToTaskDetalization".equals(ruleID)||
				 "CorrectlyCreatedUserStories".equals(ruleID)||
				 "UserStoriesCorrectEsimation".equals(ruleID)||
				 "TaskCorrectEsimation".equals(ruleID)||
				 "UnfinishedWorkitems".equals(ruleID)||
				 "SpikeSolution".equals(ruleID)||
				 "PlanningFailedAcceptanceTests".equals(ruleID)||
				 "TaskInAdvance".equals(ruleID)||
				 "PlanningFailedAutomaticTests".equals(ruleID)||
				 "ChangeIterationPlan".equals(ruleID)||
				 "UnfinishedUserStories".equals(ruleID)){
			// WorkitemViewFact renders every rule ID listed in this condition and fills the ${work
			// item} placeholder.
			res=new WorkitemViewFact(fact);
		}else if("indirectly-tested".equals(ruleID)){
			// indirectly-tested and test-first are rendered by the same fact class.
			res=new TestCheckViewFact(fact);	
		}else if("test-first".equals(ruleID)){
			res=new TestCheckViewFact(fact);
		}else if("TestCoverage".equals(ruleID)){
			res=new TestCoverageFact(fact);
		}else if("TestSuccessRatio".equals(ruleID)){
			res=new TestSuccessRatioFact(fact);
		}else if("MovePeopleAround".equals(ruleID)){
			res=new MovePeopleAroundFact(fact);
		}else{
			// An unknown rule ID is not an error; it gets the base fact class.
			res=new BaseViewViolationFact(fact);
		}
		if(res==null){
			throw new ReportException("Rule "+ruleID+" doesn't exist");
		}
		return res;
	}
}
