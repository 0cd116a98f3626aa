/*
 * Holds one violation for the team view. Date, description and author are read from the wrapped
 * fact, while report name, priority, type, title and info text are fixed at construction; the
 * configuration is optional and set afterwards.
 */
package com.cydevia.report.html.view.teamview;

import com.cydevia.report.fact.IViewViolationFact;

import java.util.Date;

/**
 * The class contains violation container.
 * 
 */
public class TeamViolation {
	/**
	 * Type tags for new, resolved and unchanged violations; TeamAuthorsInfo passes them as the
	 * type argument.
	 */
	public final static int TYPE_NEW = 1;
	
	public final static int TYPE_RESOLVED = 2;
	
	public final static int TYPE_UNCHANGED = 3;
	
	protected IViewViolationFact violation;
	
	protected String reportName;
	
	protected int priority;
	
	protected int type;
	
	protected String title;
	
	protected String information;
	
	/**
	 * Stays null unless setConfiguration is called, which TeamAuthorsInfo does only in debug mode.
	 */
	protected String configuration;
	
	public TeamViolation(IViewViolationFact violation, String reportName, int priority, int type,
			String title, String information) {
		this.violation = violation;
		this.reportName = reportName;
		this.priority = priority;
		this.type = type;
		this.title = title;
		this.information = information;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	
	/**
	 * Date and author come from the wrapped fact.
	 */
	public Date getDate() {
		return violation.getDate();
	}
	
	/**
	 * The common part of the wrapped violation's description.
	 */
	public String getDescription() {
		return violation.getDescriptionCommonPart();
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getPerson() {
		return violation.getAuthor();
	}
	
	public int getPriority() {
		return priority;
	}
	
	public int getType() {
		return type;
	}
	
	public String getReportName() {
		return reportName;
	}
	
	public String getInformation() {		
		return information;
	}
}
