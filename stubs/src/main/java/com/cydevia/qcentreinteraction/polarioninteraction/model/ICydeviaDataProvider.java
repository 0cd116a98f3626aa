/*
 * Small replacement, written from its callers, for the maker's interface to the ALM server.
 */
package com.cydevia.qcentreinteraction.polarioninteraction.model;

import com.cydevia.qcentreinteraction.polarioninteraction.PortalLinkCreator;

import java.util.List;

public interface ICydeviaDataProvider {

	String getProjectId() throws Exception;

	/**
	 * IEnumOption list.
	 */
	List getWorkItemTypeOptions() throws Exception;

	List getWorkItemLinkRoles() throws Exception;

	List getResolutionOptions() throws Exception;

	PortalLinkCreator getPortalLinkCreator() throws Exception;
}
