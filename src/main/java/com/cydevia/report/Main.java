/*
 * Builds the report in three steps that execute runs in a fixed order. initPhase sets up the
 * shared singletons: permanent storage, report settings, ReportEnvironment, XPNavigator and rule
 * settings. createDomains then loads one FactBaseProvider, builds and initialises six Domain
 * objects on it, gives the first five domains' reports to the Summary and drops domains that ask
 * to be skipped. createHTMLReports builds Navigation over the remaining domains and has each one
 * render its HTML. The domains list carries state between the last two steps.
 */
package com.cydevia.report;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.provider.FactBaseRepositoryProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentreinteraction.audit.model.Executor;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.action.statistic.StatisticProvider;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.configuration.RuleConfigurationProvider;
import com.cydevia.report.domain.Domain;
import com.cydevia.report.domain.IterationPlanning;
import com.cydevia.report.domain.ProcessOrganization;
import com.cydevia.report.domain.QualityControl;
import com.cydevia.report.domain.ReleasePlanning;
import com.cydevia.report.domain.ScheduleControl;
import com.cydevia.report.domain.Summary;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.xpnavigator.XPNavigator;
import com.cydevia.report.util.file.CopyResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Main extends Executor
{
    /**
     * Kept unresolved. Both initPhase and createDomains pass it through getHtmlPath to get the
     * directory that is actually used.
     */
    protected String rawHtmlPath;
    protected String configurationPath;
    protected String ruleSettingsPath;
    protected String permanentStorage;
    /**
     * Domain objects in creation order: release, iteration, schedule, quality, process, then
     * summary. Skipped domains are removed before rendering.
     */
    protected List   domains = new ArrayList();
    /**
     * Read only once, inside initPhase, so setEnableDebug must be called before execute for the
     * flag to reach ReportEnvironment.
     */
    protected boolean isEnableDebug;
    protected boolean hasNavigator;


    /**

     	  * @param hasNavigator - if true report will be navigator mode<br>
     	  *                          otherwise pure HTML
     */    
	 
    
    public Main( String permanentStorage,String temporaryStorage,String ruleSettingsPath, String configurationPath, String htmlPath , String generalConfigurationPath,boolean hasNavigator,String sourceSettingsPath,String cydeviaProviderMode ) throws ReportException
    {

         super( generalConfigurationPath, false,sourceSettingsPath,temporaryStorage,cydeviaProviderMode );

         this.configurationPath     = configurationPath;
         this.ruleSettingsPath      = ruleSettingsPath;
         this.rawHtmlPath           = htmlPath ;

         this.hasNavigator          = hasNavigator;
         this.permanentStorage      = permanentStorage;


    }


    public void execute() throws  ReportException
    {
      // Order matters: domains are built against the environment and settings that initPhase
      // installs, and rendering needs the filtered domains list.
      initPhase();
      createDomains();      
      createHTMLReports();


    }  

	protected void createDomains() throws  ReportException
	{

	    try
	    {
	    	String htmlPath               = getHtmlPath(rawHtmlPath);
            // Static resources are copied into the resolved HTML directory before any domain is
            // built or rendered.
            CopyResource.copy(new File(htmlPath));

            String projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();

	    	// One provider is loaded once and shared by all six domains, so each factbase is read
	    	// a single time per run.
	    	FactBaseProvider fbProvider = createFactbaseProvider();

	       	String destPath              = getTemporaryStorageFile().getAbsolutePath();

	 	    //create and initialize domain #1
            ReleasePlanning  releasePlanningDomain = new ReleasePlanning( fbProvider, destPath,htmlPath );
            releasePlanningDomain.init();
            domains.add( releasePlanningDomain );


            //Create and initialize domain #2
            IterationPlanning iterationPlanningDomain  = new IterationPlanning( fbProvider, destPath,htmlPath );
            iterationPlanningDomain.init();
            domains.add( iterationPlanningDomain );

            //Create and initialize domain #3
            ScheduleControl scheduleControlDomain   = new ScheduleControl( fbProvider, destPath,htmlPath );
            scheduleControlDomain.init();
            domains.add( scheduleControlDomain );

            //Create and initialize domain #4
            QualityControl  qualityControlDomain = new QualityControl( fbProvider, destPath,htmlPath);
            qualityControlDomain.init();
            domains.add( qualityControlDomain );

            //Create and initialize domain #5
            ProcessOrganization  processOrganizationDomain = new ProcessOrganization( fbProvider, destPath,htmlPath );
            processOrganizationDomain.init();
            domains.add( processOrganizationDomain );


            // Placed after the five domains are initialised and before the Summary is built.
            StatisticProvider.init();

            //create and initialize domain #6
            Summary  sumryDomain = new Summary( fbProvider, destPath,htmlPath,projectId );


            //Create Xp reports
            List      xpReports =      new ArrayList();

            // The titles passed here name each report. The reports are collected before
            // postProcessDomains runs, so a domain that is later skipped still gives its report to
            // the Summary.
            xpReports.add( releasePlanningDomain.getReport( "Release Planning" ) );
            xpReports.add( iterationPlanningDomain.getReport( "Iteration Planning" ) );
            xpReports.add( scheduleControlDomain.getReport( "Schedule Control" ) );
            xpReports.add( qualityControlDomain.getReport( "Quality Control" ) );
            xpReports.add( processOrganizationDomain.getReport( "Process Organization" ) );


            // The Summary gets the five domain reports before its own init, and it is added to
            // domains last.
            sumryDomain.addDomainReports( xpReports );
            sumryDomain.init();
            domains.add( sumryDomain );

            postProcessDomains();

	    }
	    catch( Exception e )
	    {
	       // Any failure, including a ReportException thrown inside, is wrapped in a new
	       // ReportException, and the domains already added stay in the list.
	       throw new ReportException( e );
	    }

	}

	/**
	 * Builds the provider and loads its factbases at once: XP-mode plain facts or diff data,
	 * depending on the configuration.
	 */
	protected FactBaseProvider createFactbaseProvider() throws ReportException
	{
	  FactBaseProvider fbProvider       = new FactBaseProvider();
	  fbProvider.execute();
	  return fbProvider;

	}

	protected void  postProcessDomains() throws ReportException
	{
	  //Remove domains which must be skipped during report generation
      Iterator domainIter = domains.iterator();
      while( domainIter.hasNext() )
      {
   	     Domain domain = ( Domain )domainIter.next();
   	     if( domain.isSkip() )
   	     {
   	    	 // Removes through the iterator so the list can shrink while it is walked without a
   	    	 // ConcurrentModificationException.
   	    	 domainIter.remove();
   	     }
      }  	
	}

    protected void createHTMLReports() throws ReportException
    {
        // Navigation is initialised over the filtered list before any domain renders, so skipped
        // domains get no navigation entry.
        Navigation.init( domains );
        Iterator domainIter = domains.iterator();
        while( domainIter.hasNext() )
        {
     	  Domain domain = ( Domain )domainIter.next();
     	  domain.createHTMLReport( Navigation.getInstance());
        }
    }

	protected void initPhase() throws ReportException
	{
	    try
	    {
	    	FactoryProvider.initPermanentStorage( permanentStorage );
	    	ReportSettingsConfigurationProvider.init(configurationPath);

	    	// The current repository revisions go into ReportEnvironment together with the project
	    	// base directory and the inherited startTime.
	    	List      currentReposInfo  = FactoryProvider.getDataProviderFactory().getSVNDataProvider().getCurrentRevisions();

	        ReportEnvironment.init(getProjectBaseDirectory(), startTime, currentReposInfo );
	        ReportEnvironment.getReportInstance().initIsEnableDebug( isEnableDebug );
	        ReportEnvironment.getReportInstance().initHTMLPath( getHtmlPath(rawHtmlPath) );
	        ReportEnvironment.getReportInstance().setNavigator( hasNavigator );
	        if( !ConfigurationProvider.getInstance().isXPReportMode() )
	        {
	          // General mode compares with the previous stored run, whose date starts the time period.
	          String projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();
	          ReportEnvironment.getReportInstance().initPreviosInfo( FactBaseRepositoryProvider.getFactBaseRepository( true ).getRunDate( projectId ), null );
	        }

	        //Create XPNavigator instance
	        XPNavigator.init();

	        // Rule settings are loaded in every mode: the rule texts take their values from them.
	        // getRuleConfiguration output still depends on the debug flag.
	        RuleConfigurationProvider.init( ruleSettingsPath );
	       
	    }
	    catch( Exception e )
	    {
	    	throw new ReportException( e );
	    }

	}

	/**
	 * Only has an effect before execute, since initPhase copies the value once.
	 */
	public void setEnableDebug(boolean isEnableDebug)
    {
        this.isEnableDebug = isEnableDebug;
    }

}
