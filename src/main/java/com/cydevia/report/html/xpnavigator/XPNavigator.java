/*
 * Builds the breadcrumb bar of the XP report pages as an HTML table. getNavigationCode treats the
 * last element as the current page and, through fillElementsLinks and getLink, gives every element
 * a link relative to that page's file. getBasePart finds the common directory, getUpPath climbs
 * from the current page to it, and getDownPath descends to the target. init must be called before
 * getInstance, which otherwise returns null.
 */
package com.cydevia.report.html.xpnavigator;

import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class XPNavigator {
	protected static XPNavigator instance;
	
	protected XPNavigator() {
		
	}
	
	public static void init() {
		instance = new XPNavigator();
	}
	
	public static XPNavigator getInstance() {
		return instance;
	}
	
	/**
	 * A null or empty list still yields the table, with nothing after the path label.
	 */
	public String getNavigationCode(List elements) throws Exception {
		StringBuffer res = new StringBuffer();
		StringBuffer links = new StringBuffer();
		if ((elements != null) && (!elements.isEmpty())) {
			// The last element is the page being rendered, so every link, including its own, is
			// computed relative to its file.
			NavigationElement currentElement = (NavigationElement) elements
					.get(elements.size() - 1);
			fillElementsLinks(elements, currentElement.getPath());
			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				NavigationElement elem = (NavigationElement) iter.next();
				StringBuffer link = new StringBuffer();
				link.append("<a class=\"xpNav\" href=\"").append(elem.getLink())
						.append("\">").append(elem.getName()).append("</a>");
				links.append(link.toString());
				if (iter.hasNext()) {
					links.append("&nbsp;/&nbsp;");
				}
			}
		}

		res.append("<table class=\"xpNavigator\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		res.append("	<tr>");
		res.append("	<td width=\"100%\">");
		res.append("        <b>Path:</b> ").append(links.toString());
		res.append("    </td>");
		res.append("</tr>");
		res.append("</table>");
		return res.toString();
	}

	protected void fillElementsLinks(List elements, File currentPath)
			throws Exception {
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			NavigationElement elem = (NavigationElement) iter.next();
			String link = getLink(elem.getPath(), currentPath);
			elem.setLink(link);
		}
	}

	/**
	 * Returns an empty link when either file is missing on disk. Example: target /a/b/c.html and
	 * current page /a/d/e.html share the base /a, giving up path ../ and down path b/c.html, so
	 * the link is ../b/c.html.
	 */
	protected String getLink(File targetFile, File elemFile) throws Exception {
		String res = "";
		if ((targetFile.exists()) && (elemFile.exists())) {
			String targetPath = Utils.normalizePath(targetFile.getCanonicalPath());
			String elemPath = Utils.normalizePath(elemFile.getCanonicalPath());

			String basePart = getBasePart(targetPath, elemPath);

			String upPath = getUpPath(elemPath, basePart);
			String downPath = getDownPath(targetPath, basePart);
			StringBuffer link = new StringBuffer();
			link.append(upPath).append(downPath);
			res = link.toString();
		}
		return res;
	}

	protected String getDownPath(String targetPath, String basePart) {
		String downPath = targetPath.substring(basePart.length());
		// Drops the slash left after the base so the down path stays relative.
		if (downPath.indexOf("/") == 0) {
			downPath = downPath.substring(1);
		}
		return downPath;
	}

	/**
	 * Walks from the current page up to the base directory, adding ../ for each directory passed;
	 * the page itself is a file and adds nothing. For /a/d/e.html and base /a only /a/d counts,
	 * giving one ../.
	 */
	protected String getUpPath(String elemPath, String basePath) {
		StringBuffer res = new StringBuffer();		
		File baseFile = new File(basePath);
		File elemFile = new File(elemPath);		
		while (!baseFile.getAbsolutePath().equals(elemFile.getAbsolutePath())) {
			if (elemFile.isDirectory()) {
				res.append("../");				
			}
			elemFile = elemFile.getParentFile();			
		}
		return res.toString();
	}

	/**
	 * Compares the paths one slash-ended prefix at a time, ignoring case, and keeps the longest
	 * prefix they share; one start index serves both strings because the prefixes matched so far
	 * are equal. For /a/b/c.html and /a/d/e.html the prefixes are empty, then /a, then /a/b
	 * against /a/d, which differ, so /a is returned.
	 */
	protected String getBasePart(String targetPath, String elemPath)
			throws Exception {
		String basePart = null;
		int startIndex = 0;
		while (true) {
			int tIndex = targetPath.indexOf("/", startIndex);
			int eIndex = elemPath.indexOf("/", startIndex);
			if ((tIndex != -1)&&(eIndex != -1)) {
				String targetPart = targetPath.substring(0, tIndex);
				String elemPart = elemPath.substring(0, eIndex);
				if (targetPart.equalsIgnoreCase(elemPart)) {
					startIndex = tIndex + 1;
					basePart = targetPart;
				} else {
					break;
				}
			} else {
				break;
			}			
		}		
		// Null means not even the first segment matched, so no relative link can be built.
		if (basePart == null) {
			throw new Exception("Can't find base directory for files: "
					+ targetPath + " and " + elemPath);
		}
		return basePart;
	}
	
	public NavigationElement createRootElement() throws ReportException {
		return createNavigationElement("Overview", "XP Compliance Details");
	}
	
	public NavigationElement createHierarchicalElement() throws ReportException {
		return createNavigationElement("Unit Test Hierarchical View",
				"Hierarchical");
	}

	public NavigationElement createXPListElement() throws ReportException {
		return createNavigationElement("XP List", "XPList");
	}
	
	public NavigationElement createCommitActivityElement() throws ReportException {
		return createNavigationElement("Commit Activity View", "Commit Activity");
	}
	
	public NavigationElement createTestResultsElement() throws ReportException {
		return createNavigationElement("Test Results", "TestResults");
	}
	
	/**
	 * Finds the view by its id in the shared navigation and places the element's file under the
	 * report's HTML path at the view's down path.
	 */
	protected NavigationElement createNavigationElement(String title, String viewId) throws ReportException {
		IView view = Navigation.getInstance().findView(viewId);
		String path = view.getDownPath();
		File file = new File(ReportEnvironment.getReportInstance().getHtmlPath(), path);
		NavigationElement elem = new NavigationElement(title, file);
		
		return elem;
	}
	
	public static void main(String[] args) throws Exception {
		File f2 = new File("D:/workspaces/process_audit/extra/extra-projects/test-maven2/target/site/processaudit/Testing/Testing/testCase-core.html");
		File f1 = new File("D:/workspaces/process_audit/extra/extra-projects/test-maven2/target/site/processaudit/Planning/Planning/commitActivity/core/src/java/com.cydevia.html");
		init();
		String link = getInstance().getLink(f1, f2);
		System.out.println(link);
	}
}
