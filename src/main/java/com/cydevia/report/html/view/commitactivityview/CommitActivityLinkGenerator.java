/*
 * Builds the link and file locations for commit activity pages. These pages sit under a "commit"
 * directory followed by the project source path, and normalizeName flattens each source folder or
 * package into a single HTML file name. getPackageUrl gives the relative link used from a page,
 * getPackageFilePath gives the absolute file to write, and getUpPath gives the matching "../"
 * prefix for pages written there. getXPNavigationCode builds a breadcrumb from the report root
 * down to a given package.
 */
package com.cydevia.report.html.view.commitactivityview;

import com.cydevia.layout.java.factbase.PackageElement;
import com.cydevia.layout.java.factbase.SourceFolderElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;

import java.io.File;
import java.util.Collections;
import java.util.Stack;

public class CommitActivityLinkGenerator {
	
	/**
	 * Directory, relative to the view output path, that holds all commit activity pages; the
	 * leading "../" in getUpPath climbs out of it.
	 */
	protected final static String COMMIT_ACTIVITY_DIRECTORY = "commit";
	
	public static String getPackageUrl(String pathToRoot,String projectSourcePath, String name) throws ReportException {
		name = normalizeName(name);
		// The link is rooted at the hierarchical view's down directory, not at this view's own
		// directory.
		IView view = Navigation.getInstance().findView("Hierarchical");
		String downDir = view.getDownDirectory();
		String strCommitDir = pathToRoot+downDir+System.getProperty("file.separator")+COMMIT_ACTIVITY_DIRECTORY
								+System.getProperty("file.separator")+projectSourcePath;
		String url = strCommitDir + System.getProperty("file.separator")+name + ".html";
		url = Utils.normalizePath(url);
		return url;
	}

	/** 
	 * @param path is a body src sub-report path
	 */
	public static String getPackageFilePath(String path, String projectSourcePath, String name) {
		name = normalizeName(name);
		String srcPath = COMMIT_ACTIVITY_DIRECTORY+System.getProperty("file.separator")+projectSourcePath;
		
		File srcDir = new File(path, srcPath);
		// Missing directories are created here, so the caller can open the returned file for
		// writing straight away.
		if (!srcDir.exists()) {
			srcDir.mkdirs();
		}
		File packagePath = new File(srcDir, name + ".html");
		return packagePath.getAbsolutePath();
	}


	public static String getUpPath(String path,String projectSourcePath) {
		StringBuffer res = new StringBuffer();
		res.append("../");
		File filePath = new File(path);
		File srcPath = new File(path,projectSourcePath);
		// Counts the directory levels in projectSourcePath by climbing from path/projectSourcePath
		// back to path, adding one "../" per level on top of the one for the commit directory; for
		// "a/b" the loop runs twice and the result is "../../../".
		while(!filePath.getAbsolutePath().equals(srcPath.getAbsolutePath())){
			res.append("../");
			srcPath = srcPath.getParentFile();
		}
		return res.toString();
	}
	
	public static String getXPNavigationCode(String path,String projectSourcePath, IStructureElement elem) throws Exception {
		Stack navigationElements = new Stack();
		XPNavigator xpNavigator = XPNavigator.getInstance();
		IStructureElement currentElement = elem;
		boolean isRoot = false;
		// Walks up the structural parents from elem, pushing one breadcrumb entry per package, and
		// stops after pushing the enclosing java-source-folder.
		while(true) {
			String url = null;
			String title = null;
			String type = currentElement.getType();
			if("java-source-folder".equals(type)) {
				SourceFolderElement srcElem = new SourceFolderElement(currentElement);
				String srcPrefix = srcElem.getPath();
				title = projectSourcePath;
				srcPrefix = normalizeName(srcPrefix);
				url = srcPrefix + ".html";
				isRoot = true;
			} else if("java-package".equals(type)) {
				PackageElement pack = new PackageElement(currentElement);
				title = pack.getName();
				url = pack.getFullName() + ".html";
			} 
			
			NavigationElement navElem = new NavigationElement(title, new File(path,url));
			navigationElements.push(navElem);
			if(isRoot) {
				break;
			}
			currentElement = currentElement.getStructuralParent();
		}
		
		navigationElements.push(xpNavigator.createCommitActivityElement());
		NavigationElement root = xpNavigator.createRootElement();
		navigationElements.push(root);
		// Entries were pushed leaf first, so reversing gives root, commit activity, source folder,
		// then packages down to elem.
		Collections.reverse(navigationElements);

		return xpNavigator.getNavigationCode(navigationElements);
	}
	
	/**
	 * Replaces every "/" with "_" so that a nested path maps to one flat file name, for example
	 * "src/main/java" becomes "src_main_java". Platform separators are turned into "/" first.
	 */
	protected static String  normalizeName (String name) {
		String res = Utils.normalizePath(name);
		res = res.replaceAll("/", "_");
		return res;
	}
}
