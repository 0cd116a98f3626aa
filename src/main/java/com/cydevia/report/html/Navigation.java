/*
 * Builds the HTML navigation bar of the report, with one row each for domains, reports and views,
 * and looks up views by ID. init creates a single shared instance from the list of domains, and
 * getInstance returns it; its constructor indexes every view of every report by ID.
 * getNavigationCode stores the active domain, report and view in fields that the link-building
 * methods read, so those methods depend on it having set them. Each domain link takes the URL of
 * its first report link, and each report link takes the URL of its first view.
 */
package com.cydevia.report.html;

import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.domain.Domain;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.reports.AbstractReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Navigation {

	protected List domains;
	
	/**
	 * Maps view ID to view across all domains; when two views share an ID, the one indexed last
	 * wins.
	 */
	protected Map viewCahce;
	
	/**
	 * Sort priorities keyed by domain or report name; a name absent from its map sorts last with
	 * Integer.MAX_VALUE.
	 */
	protected Map domainsOrder=new TreeMap();
	
	protected Map reportsOrder=new TreeMap();
	
	protected String domainName;

	protected String reportName;

	protected IView currentView;
	
	/**
	 * Stays null until init is called, so getInstance returns null before then.
	 */
	protected static Navigation navigation;

	protected Navigation(List domains) {
		this.domains = domains;
		initViews();
	}
	
	public static void init(List domains){
		navigation=new Navigation(domains);
	} 
	
	public static Navigation getInstance(){
		return navigation;
	}
	
	public IView findView(String viewId)throws ReportException{
		IView res=(IView)viewCahce.get(viewId);
		if(res==null){
			throw new ReportException("Can't find view "+viewId);
		}
		return res;
	}

	public String getNavigationCode(String domainName, String reportName,IView currentView) {
		String res=null;
		// Without a navigator the bar is empty text, and the active-state fields keep their
		// earlier values.
		if(ReportEnvironment.getReportInstance().hasNavigator()){
			this.domainName = domainName;
			this.reportName = reportName;
			this.currentView = currentView;
			
			Domain activeDomain = null;
			AbstractReport activeReport = null;
			Iterator domainIter = domains.iterator();
			// If several reports in the domain share the name, the last match becomes the active
			// report.
			while(domainIter.hasNext()) {
				Domain d = (Domain)domainIter.next();
				if (this.domainName.equals(d.getName())) {
					activeDomain = d;
					Iterator reportIter = d.getReports().iterator();
					while(reportIter.hasNext()) {
						AbstractReport report = (AbstractReport)reportIter.next();
						if (this.reportName.equals(report.getName())) {
							activeReport = report;
						}
					}
				}
			}
	
			List domainLinks = getDomainLinks();
			List reportLinks = getReportLinks(activeDomain);
			List viewLinks = getViewLinks(activeReport);
			
			res=generateCode(domainLinks, reportLinks, viewLinks);
		}else{
			res="";
		}
		return res;
	}
	
	/**
	 * Returns the relative URL of the named view as seen from currentView: the current view's up
	 * path followed by the target's down path. Returns null when no domain, report and view with
	 * these names exist.
	 */
	public String getViewLink(String domainName, String reportName,String viewName, IView currentView) { 
		String res=null;
		Iterator domainIter = domains.iterator();
		while(domainIter.hasNext()) {
			Domain d = (Domain)domainIter.next();
			if (domainName.equals(d.getName())) {				
				Iterator reportIter = d.getReports().iterator();
				while(reportIter.hasNext()) {
					AbstractReport report = (AbstractReport)reportIter.next();
					if (reportName.equals(report.getName())) {						
						Iterator viewIter=report.getViews().iterator();
						while(viewIter.hasNext()){
							IView view=(IView)viewIter.next();
							if(viewName.equals(view.getID())){
								StringBuffer buf=new StringBuffer();
								buf.append(currentView.getUpPath());
								String downPath=view.getDownPath();
								buf.append(downPath);
								res=buf.toString();
								break;
							}
						}
					}
				}
			}
		}
		return res;
	}

	protected void initViews(){
		viewCahce=new HashMap();
		Iterator domainIter=domains.iterator();
		while(domainIter.hasNext()){
			Domain domain=(Domain)domainIter.next();
			Iterator reportIter=domain.getReports().iterator();
			while(reportIter.hasNext()){
				AbstractReport report=(AbstractReport)reportIter.next();
				Iterator viewIter=report.getViews().iterator();
				while(viewIter.hasNext()){
					IView view=(IView)viewIter.next();
					viewCahce.put(view.getID(),view);
				}
			}
		}
	}
	
	/**
	 * Wraps the three link rows in a table cell and adds a row with a horizontal rule after them.
	 */
	protected String generateCode(List domainLinks, List reportLinks, List viewLinks) {
		StringBuffer ret = new StringBuffer();
		
		ret.append("<tr>\n");
		ret.append("\t<td style=\"padding-bottom:20px;\">\n");
		ret.append("\t\t<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\n");
		ret.append(generateLinksLine(domainLinks, "Domains"));
		ret.append(generateLinksLine(reportLinks, "Reports"));
		ret.append(generateLinksLine(viewLinks, "Views"));
		ret.append("\t\t</table>\n");
		ret.append("\t</td>\n");
		ret.append("</tr>\n");
		
		
		ret.append("<tr>\n");
		ret.append("\t<td\n>");
		ret.append("\t\t<hr color=\"#75A8E2\"/>\n");
		ret.append("</td>\n");
		ret.append("</tr>\n");
		return ret.toString();
	}
	
	/**
	 * An active link shows its bracketed name in bold on a highlight. Other links become anchors.
	 * Entries are separated by &nbsp;.
	 */
	protected String generateLinksLine(List links, String caption){
		StringBuffer ret = new StringBuffer();
		ret.append("<tr>\n");
		ret.append("\t<td class=\"title\" style=\"padding-bottom:2px\">\n");
		ret.append(caption + ":&nbsp;\n");
		ret.append("\t</td>\n");
		ret.append("\t<td class=\"title\" width=\"100%\" style=\"padding-bottom:2px\"\n>");
		Iterator i = links.iterator();
		while(i.hasNext()){
			Link link = (Link)i.next();
			if(link.isActive()){
				ret.append("<span style=\"background: #75A8E2;\">\n");
				ret.append("<b>\n");
				ret.append("[" + link.getName() + "]\n");
				ret.append("</b>\n");
				ret.append("</span>\n");
			}else{
				ret.append("<a href=\"" + link.getUrl() + "\" style=\"color: black;\">\n");
				ret.append("[" + link.getName() + "]\n");
				ret.append("</a>\n");
			}
			// The separator goes only between entries, so the last entry has none.
			if(i.hasNext()){
				ret.append("&nbsp;");
			}
		}
		ret.append("</td>\n");
		ret.append("</tr>\n");
		return ret.toString();
	}
	
	protected List getDomainLinks(){
		List ret=new ArrayList();
		
		Iterator domainIter = domains.iterator();
		while(domainIter.hasNext()) {
			Domain domain = (Domain)domainIter.next();
			String name = domain.getName();
			List reportLinks = getReportLinks(domain);
			
			// A domain whose reports yield no links gets no link of its own, since its URL is
			// borrowed from its first report link after sorting.
			if((reportLinks != null) &&(reportLinks.size() > 0)){
				Link reportLink = (Link)reportLinks.get(0);
				String url = reportLink.getUrl(); 
				int priority;
				if(domainsOrder.get(name) != null){
					priority = ((Integer)domainsOrder.get(name)).intValue();
				}else{
					priority = Integer.MAX_VALUE;
				}
				// A domain is marked active by comparing its name with the name stored by
				// getNavigationCode.
				Link link = new Link(name, url, domainName.equals(name), priority);
				ret.add(link);
			}
		}
		orderLinks(ret);
		return ret;
	}

	protected List getReportLinks(Domain domain){
		List res=new ArrayList();
		
		List reports = domain.getReports();
		Iterator reportIter = reports.iterator();
		while(reportIter.hasNext()) {					
			AbstractReport report = (AbstractReport)reportIter.next();								
			
			String name = report.getName();
			List viewLinks = getViewLinks(report);
			
			// A report without views gets no link; otherwise the report's URL is that of its first
			// view.
			if((viewLinks != null) && (viewLinks.size() > 0)){
				Link viewLink = (Link)viewLinks.get(0); 				
				String url = viewLink.getUrl();
				int priority;
				if(reportsOrder.get(name) != null){
					priority = ((Integer)reportsOrder.get(name)).intValue();
				}else{
					priority = Integer.MAX_VALUE;
				}
				Link link = new Link(name, url, reportName.equals(name), priority);
				res.add(link);
			}
		}
		orderLinks(res);
		return res;
	}

	protected List getViewLinks(AbstractReport report){
		List res=new ArrayList();
		List views = report.getViews();
		Iterator viewIter = views.iterator();
		while(viewIter.hasNext()) {
			IView view=(IView)viewIter.next();
			String name = view.getID();
			StringBuffer buf=new StringBuffer();
			buf.append(currentView.getUpPath());
			String downPath=view.getDownPath();
			buf.append(downPath);
			String url=buf.toString();
			// All view links share priority 0 and are not sorted, so they appear in the report's
			// own view order.
			int priority = 0;
			Link link = new Link(name, url, currentView.getID().equals(name), priority);
			res.add(link);
		}
		return res;
	}

  protected void orderLinks(List links) {
    // Collections.sort is stable, so links with equal priority, such as all those at
    // Integer.MAX_VALUE, keep the order in which they were added. For example, priorities 2, MAX,
    // 1 sort to 1, 2, MAX.
    Collections.sort(links, new Comparator() {
      public int compare(Object o1, Object o2) {
        Link link1 = (Link)o1;
        Link link2 = (Link)o2;
        return link1.getPriority() - link2.getPriority();
      }
    });
  }
}
