/*
 * Holds the loaded data for one factbase id in one of two forms, filled by FactBaseProvider
 * according to the report mode. XP mode adds plain facts through addListFacts. Diff mode adds one
 * DiffData per current factbase, holding the delta and the current and previous factbases. Both
 * getters return the live lists.
 */
package com.cydevia.report.action.diff;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.delta.IElementDelta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FactbaseData
{
  protected String factbaseID;
  protected List   diffList      = new ArrayList();
  protected List   plainDataList = new ArrayList();

  public FactbaseData( String factbaseID )
  {
    this.factbaseID  = factbaseID;
  }

  /**
   * An inner class, so each instance belongs to its FactbaseData. The previous factbase and the
   * delta may be null, as FactDifferenceProcessor expects.
   */
  public class DiffData
  {
    protected IElementDelta delta;
    protected IFactBase     curFb;
    protected IFactBase     prevFb;

    public DiffData( IElementDelta delta, IFactBase curFb, IFactBase prevFb )
    {
      this.delta  = delta;
      this.curFb  = curFb;
      this.prevFb = prevFb;
    }

    public IFactBase    getCurFb()
    {
      return curFb;
    }

    public IElementDelta    getDelta()
    {
      return delta;
    }

    public IFactBase  getPrevFb()
    {
    	return prevFb;
    }
  }

  public void addDiffInfo( IElementDelta delta, IFactBase curFb, IFactBase prevFb )
  {
    diffList.add( new DiffData( delta, curFb, prevFb ) );
  }

  public String getFactbaseID()
  {
    return factbaseID;
  }

  public List getDiffData()
  {
    return diffList;
  }

  public void addListFacts( IFactElement[] plainFacts )
  {
	  if( plainFacts != null )
	  {
	     plainDataList.addAll( Arrays.asList( plainFacts ) );
	  }
  }

  public  List getPlainFacts()
  {
    return plainDataList;
  }
}
