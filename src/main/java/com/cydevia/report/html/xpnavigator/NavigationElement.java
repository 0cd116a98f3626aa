package com.cydevia.report.html.xpnavigator;

import java.io.File;

/**
 * One breadcrumb of the XP navigator: its title, the file of the page it points to and the link
 * that XPNavigator works out to that page.
 */
public class NavigationElement {
	protected String name;

	protected File path;

	protected String link;

	public NavigationElement(String name, File path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public File getPath() {
		return path;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
