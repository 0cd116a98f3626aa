/*
 * Holds one navigation-bar entry: its label, its target URL, whether it is the current page, and a
 * sort priority where lower values come first.
 */
package com.cydevia.report.html;

public class Link {
	
	protected String name;
	
	protected String url;
	
	protected boolean isActive;
	
	protected int priority;
	
	public Link(String name,String url,boolean isActive,int priority){
		this.name=name;
		this.url=url;
		this.isActive=isActive;
		this.priority=priority;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public boolean isActive() {
		return isActive;
	}

	public int getPriority() {
		return priority;
	}
}
