package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.layout.java.factbase.MethodElement;
import com.cydevia.layout.java.factbase.PackageElement;
import com.cydevia.layout.java.factbase.SourceFolderElement;
import com.cydevia.layout.java.factbase.TypeElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;

import java.io.File;
import java.util.Collections;
import java.util.Stack;

/**
 * Full up and down url paths generator for hierarchical view.
 */
public class HierarchicalLinkGenerator {
  
    /**
     * Hierarchical project source code directory
     */
    public static final String TEST_HIERARCHY_DIRECTORY = "hierarchy";        
    
    
    /**
     * Return full up url path to hierarchical page for packageName of
     * committer
     * 
     * @param pathToRoot
     *            up path to root dir
     * @param projectSourcePath
     *            path to project source (/src/...)
     * @param name
     *            name of object in which coverage page is generated
     * @return full up url path
     */
    public static String getUrl(String pathToRoot, String projectSourcePath, String name) throws ReportException {
        // Slashes become underscores so that a path-like name forms one file name; "src/main" maps
        // to "src_main.html". getFilePath applies the same mapping, so the link and the written
        // file match.
        name = normalizeName(name);
        IView view = Navigation.getInstance().findView("Hierarchical");
        String downDir = view.getDownDirectory();
        // The path is built with the platform file separator and then passed through
        // Utils.normalizePath so it can be used as a link.
        String srcDir = pathToRoot + downDir + System.getProperty("file.separator") + TEST_HIERARCHY_DIRECTORY + System.getProperty("file.separator") + projectSourcePath;
        String url = srcDir + System.getProperty("file.separator") + name + ".html";

        url = Utils.normalizePath(url);
        return url;
    }
    
    
    
    /**
     * Replace "/" by "_"
     * @param name  - name
     * @return - normalized name
     */
    protected static String normalizeName(String name) {
        String res = Utils.normalizePath(name);
        res = res.replaceAll("/", "_");
        return res;
    }

    /**
     * Gets path to root directory
     * 
     * @param path
     *            path to report directory
     * @param projectSourcePath
     *            project source path
     * @return up path to root directory
     */
    public static String getUpPath(String path, String projectSourcePath) {
        StringBuffer res = new StringBuffer();
        // The first "../" leaves the hierarchy directory. The loop adds one more for each
        // directory level of projectSourcePath; "proj/src" gives "../../../".
        res.append("../");
        File filePath = new File(path);
        File srcPath = new File(path, projectSourcePath);
        // The loop ends only when walking up the parents reaches path, so projectSourcePath must
        // be a relative path below it.
        while (!filePath.getAbsolutePath().equals(srcPath.getAbsolutePath())) {
            res.append("../");
            srcPath = srcPath.getParentFile();
        }
        return res.toString();
    }

    /**
     * Generates real file path for a commit page
     * 
     * @param path
     *            path to directory where project is located
     * @param projectSourcePath
     *            path to project source (i.e /project/src/...)
     * @param name
     *            name of object for whom the page is generated
     * @return real file path
     */
    public static String getFilePath(String path, String projectSourcePath, String name) {
        name = normalizeName(name);
        String srcPath = HierarchicalLinkGenerator.TEST_HIERARCHY_DIRECTORY + System.getProperty("file.separator") + projectSourcePath;
        File srcDir = new File(path, srcPath);
        // The directories are created here so the caller can write the page directly; the result
        // of mkdirs is not checked.
        if (!srcDir.exists()) {
            srcDir.mkdirs();
        }
        File packagePath = new File(srcDir, name + ".html");
        return packagePath.getAbsolutePath();
    }

    /**
     * @param path
     *            path to report directory
     * @param projectSourcePath
     *            project source path
     * @param elem
     *            structure element for which navigation code should be
     *            generated
     * @return navigation code for hierarchical view
     * @throws Exception
     */
    public static String getXPNavigationCode(String path, String projectSourcePath, IStructureElement elem) throws Exception {
        
        Stack navigationElements = new Stack();        
        XPNavigator xpNavigator = XPNavigator.getInstance();
   
        IStructureElement currentElement = elem;
        boolean isRoot = false;
        // Walks from elem up through its structural parents, pushing one breadcrumb per level from
        // the leaf upward. The walk ends only at a java-source-folder element, which must exist
        // above elem.
        while (true) {
            String url = null;
            String title = null;
            String type = currentElement.getType();

            if ("java-source-folder".equals(type)) {
                SourceFolderElement srcElem = new SourceFolderElement(currentElement);
                String srcPrefix = srcElem.getPath();
                // The root breadcrumb shows the project source path rather than the folder's own
                // path.
                title = projectSourcePath;
                srcPrefix = normalizeName(srcPrefix);
                url = srcPrefix + ".html";
                isRoot = true;
            } else if ("java-package".equals(type)) {
                PackageElement pack = new PackageElement(currentElement);
                title = pack.getName();
                url = pack.getFullName() + ".html";
            } else if ("java-type".equals(type)) {
                TypeElement typeElem = new TypeElement(currentElement);
                url = typeElem.getFullQalifiedName() + ".html";
                title = typeElem.getName();
                // prefix the title with the names of enclosing types
                while (true) {
                    IStructureElement parent = currentElement.getStructuralParent();

                    if ("java-type".equals(parent.getType())) {
                        TypeElement parentTypeElem = new TypeElement(parent);
                        String previousTitle = title;
                        title = parentTypeElem.getName() + "." + previousTitle;
                    } else {
                        break;
                    }
                    currentElement = parent;
                }
            } else if ("java-method".equals(type)) {
                MethodElement methodElem = new MethodElement(currentElement);
                title = methodElem.getName();
                // Built with the same name used to generate method page files, so the link matches
                // the file.
                url = CoberturaResultsHelpGenerator.getElementName(methodElem) + ".html";
            }

            NavigationElement navElem = new NavigationElement(title, new File(path, url));
            navigationElements.push(navElem);
            if (isRoot) {               
                // The hierarchical and root entries go on top of the stack, so after reversal the
                // breadcrumbs run root, hierarchical, source folder, then down to elem.
                navigationElements.push(xpNavigator.createHierarchicalElement());
                NavigationElement root = xpNavigator.createRootElement();
                navigationElements.push(root);
                // order now reversed                                
                Collections.reverse(navigationElements);
                return xpNavigator.getNavigationCode(navigationElements);
            }
            currentElement = currentElement.getStructuralParent();

        }
    }

    /**
     * Gets project source path
     * 
     * @param factbaseData
     *            factbase data
     * @param isMultiProjectLayout
     * @param srcPrefix
     * @return project path
     */
    public static String getProjectSourcePath(FactbaseData factbaseData, boolean isMultiProjectLayout, String srcPrefix) {
        String projectSourcePath = null;
        // In a multi-project layout the sub-project artifact id becomes the first directory level,
        // keeping pages of different sub-projects apart.
        if (isMultiProjectLayout) {
            String subProjectId = factbaseData.getLayoutProject().getArtifactId();
            projectSourcePath = subProjectId + System.getProperty("file.separator") + srcPrefix;
        } else {
            projectSourcePath = srcPrefix;
        }

        projectSourcePath = Utils.normalizePath(projectSourcePath);
        return projectSourcePath;
    }
}
