/*
 * Holds one rule as shown in a report. It keeps its display data (priority, title, display id,
 * instruction, how-it-works text), the violation facts found for it, the owning report and a tree
 * of rule parameter settings. getViolationGroups groups the violations by description id into
 * ViolationGroup objects that point back to this rule. getRuleConfiguration renders the parameter
 * tree as indented HTML, but only when ReportEnvironment has debug enabled.
 */
package com.cydevia.report;

import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.configuration.RuleParameterConfiguration;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.reports.AbstractReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewRule
{
  protected  int                 priority;
  protected  String              title;
  protected  String              displayId;
  protected  String              id;
  protected  String              instruction;

  protected  String              howItWorks;
  /**
   * Grows through addViolation and addViolations, which also accept duplicates. getViolations
   * returns this list itself, not a copy.
   */
  protected  List                violations           =  new ArrayList();;
  protected  AbstractReport      report;
  /**
   * Roots of RuleParameterConfiguration trees. addRuleConfiguration replaces the whole list rather
   * than adding to it.
   */
  protected  List                ruleConfiguration = new ArrayList();

  public ViewRule( String id, AbstractReport report  )
  {
     this.id     = id;
     this.report = report;
  }

  public int getPriority()
  {
    return priority;
  }

  public String getTitleWithDisplayId()
  {
    // Plain concatenation, so a title or display id that was never set shows as "null", for
    // example "null - Title".
    String res = displayId + " - " + title;
    return res;
  }

  public String getTitle()
  {
    return title;
  }

  public String getDisplayId()
  {
    return displayId;
  }

  public List getViolations()
  {
    return violations;
  }


  public void setPriority( int priority )
  {
    this.priority = priority;
  }

  public void setTitle( String title )
  {
    this.title = title;
  }

  public void setDisplayId( String displayId )
  {
    this.displayId = displayId;
  }

  public void addViolation( IViewViolationFact violation)
  {
   this.violations.add( violation );
  }

  public void addViolations( List violations)
  {
  	this.violations.addAll( violations );
  }


  public String getID()
  {
   return id;
  }

  public String getReportName()
  {
    return report.getName();
  }

  public String getDomainName()
  {
    return report.getDomainName();
  }

  public AbstractReport getReport()
  {
   return report;
  }

  public void addRuleConfiguration( List ruleConf)
  {
  	ruleConfiguration = ruleConf;
  }

  public String getRuleConfiguration()
  {
    StringBuffer res = new StringBuffer();
    int indent       = 1;

    // Outside debug mode the method returns an empty string, whatever configuration is stored.
    if( ReportEnvironment.getReportInstance().isEnableDebug() )
    {
    	Iterator    ruleIter =       ruleConfiguration.iterator();
        if(  !ruleConfiguration.isEmpty()  )
    	{
	    	while( ruleIter.hasNext() )
	    	{
	    		RuleParameterConfiguration root = ( RuleParameterConfiguration )ruleIter.next();
	    		// A root's own name is not printed. Its children start at indent 1. For example, a
	    		// root with a leaf child "max" whose value is 10 gives "<br>", four &nbsp;, then
	    		// "max - 10". A root that is itself a leaf prints only the "Element configuration
	    		// is empty" line.
	    		if( !root.isLeaf() )
	    		{
	    		  appendConfiguration( root.getChildren(),res,indent );
	    		}
	    		else
	    		{
	    	       res.append( "<br>" ).append( getStrIndent( indent ) ).append( "Element configuration is empty" );
	    		}
	    	}
    	}
    	else
    	{
    	   res.append( "<br>" ).append( getStrIndent( indent ) ).append( "Configuration is empty" );
    	}
    }

    return res.toString();
  }

  /**
   * Walks the tree depth first. Each level down adds one indent step, and a node's name is printed
   * before its subtree.
   */
  protected void appendConfiguration( List children, StringBuffer buf, int indent )
  {
     Iterator iter = children.iterator();
     while( iter.hasNext() )
     {
     	RuleParameterConfiguration conf = ( RuleParameterConfiguration )iter.next();
        buf.append( "<br>" ).append( getStrIndent( indent ) ).append( conf.getName() );
        if( conf.isLeaf() )
        {
          buf.append( " - " ).append( conf.getValue() );
        }
        else
        {
          appendConfiguration( conf.getChildren(),buf,indent+1 );
        }
     }
  }

  /**
   * Each step is four &nbsp;, so indent 2 gives eight.
   */
  protected String getStrIndent( int indent )
  {
    StringBuffer res = new StringBuffer();
    for( int i = 0;i < indent ; i++ )
    {
      res.append( "&nbsp;&nbsp;&nbsp;&nbsp;" );
    }
    return res.toString();
  }

  /**
   * The clone gets its own violations list filled with the same fact objects. The
   * ruleConfiguration list is shared with the original by reference.
   */
  public Object clone()
  {
    ViewRule res           = new ViewRule( id, report  );
    res.instruction        = instruction;
    res.howItWorks         = howItWorks;
    res.priority           = priority;
    res.addRuleConfiguration(ruleConfiguration);
    res.title              = title;
    res.displayId          = displayId;
    res.addViolations(violations);

    return res;
  }

  public String getHowItWorks()
  {
    return howItWorks;
  }

  public void setHowItWorks( String howItWorks )
  {
    this.howItWorks = howItWorks;
  }

  public String getInstruction()
  {
    return instruction;
  }

  public void setInstruction( String instruction )
  {
    this.instruction = instruction;
  }

  /**
   * Builds the groups again on each call, so later violations appear next time. HashMap decides
   * the order of the returned groups, and facts whose description id is null fall into one group
   * keyed by null.
   */
  public Collection   getViolationGroups()
  {
    Map        violationGroups = new HashMap();
    Iterator   violIter        = violations.iterator();
    while(  violIter.hasNext() )
    {
      IViewViolationFact fact             = ( IViewViolationFact )violIter.next();
      String             descriptionId    = fact.getDescriptionId();
      ViolationGroup     violGroup        =  ( ViolationGroup )violationGroups.get( descriptionId );
      if( violGroup == null )
      {
        violGroup = new ViolationGroup( descriptionId, this );
        violationGroups.put( descriptionId, violGroup );
      }
      violGroup.addViolation( fact );
    }

    Iterator groupIter = violationGroups.values().iterator();
    while( groupIter.hasNext() )
    {
      ViolationGroup group = ( ViolationGroup )groupIter.next();
      // init runs only after every fact has been added, so each group's common description comes
      // from its first fact in violation order.
      group.init();
    }

    return violationGroups.values();
  }
}
