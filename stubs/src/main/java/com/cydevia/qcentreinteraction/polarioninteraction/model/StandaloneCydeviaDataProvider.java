/*
 * Stand-in for the ALM server (Polarion), which is not rebuilt: provider mode "standalone".
 * What the server would answer comes from the general configuration file:
 *   <general-configuration>
 *     <project id="…" portal-url="…"/>
 *     <work-item-types>  <option id="…" name="…"/> … </work-item-types>
 *     <work-item-link-roles> <option …/> </work-item-link-roles>
 *     <resolutions> <option …/> </resolutions>
 *   </general-configuration>
 */
package com.cydevia.qcentreinteraction.polarioninteraction.model;

import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.qcentreinteraction.polarioninteraction.PortalLinkCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class StandaloneCydeviaDataProvider implements ICydeviaDataProvider {

	public static final String MODE = "standalone";

	protected Element configuration;
	protected Element project;

	public StandaloneCydeviaDataProvider(File generalConfiguration) throws Exception {
		configuration = DOMHelper.parseDocument(generalConfiguration).getDocumentElement();
		project = DOMHelper.getContainedElement(configuration, "project");
		if (project == null) {
			throw new Exception("The general configuration names no project");
		}
	}

	public String getProjectId() {
		return project.getAttribute("id");
	}

	public List getWorkItemTypeOptions() {
		return getOptions("work-item-types");
	}

	public List getWorkItemLinkRoles() {
		return getOptions("work-item-link-roles");
	}

	public List getResolutionOptions() {
		return getOptions("resolutions");
	}

	protected List getOptions(String tag) {
		List res = new ArrayList();
		Element options = DOMHelper.getContainedElement(configuration, tag);
		if (options != null) {
			Iterator iter = DOMHelper.getContainedElements(options, "option").iterator();
			while (iter.hasNext()) {
				Element option = (Element) iter.next();
				res.add(new EnumOption(option.getAttribute("id"), option.getAttribute("name")));
			}
		}
		return res;
	}

	public PortalLinkCreator getPortalLinkCreator() {
		return new PortalLinkCreator(project.getAttribute("portal-url"), getProjectId());
	}
}
