/*
 * Writes the "Source Folders" section of an HTML coverage report: one table row per Java source
 * folder found in the project's layout factbases, then a package-level drill-down for each folder.
 * execute must be the entry point because it sets isMultiRepositoryMode, which generate and the
 * row and link methods read. generate writes the portlet frame and table header, then
 * processFactbases loads the factbases and keeps only those with source folders. For each folder,
 * processFactbase writes a metrics row and hands the folder to TestPackageGenerator. If no
 * factbase yields a folder, a single "No items detected" row is written instead.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.check.report.BaseValueFactElement;
import com.cydevia.layout.ProjectLayoutProvider;
import com.cydevia.layout.java.factbase.FactbaseForTestingIdGenerator;
import com.cydevia.layout.java.factbase.SourceFolderElement;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.FactBaseRepositoryHelper;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.util.ViolationUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class CoberturaResultsGenerator {

    /**
     * Fact type used to find the coverage value fact that holds the line rate, branch rate and
     * complexity of a source folder.
     */
    public static final String TEST_COVERAGE_VALUE_TYPE = "test-coverage";

    /**
     * Assigned only in execute, so calling generate directly leaves it false and builds the
     * single-repository names and links.
     */
    protected boolean isMultiRepositoryMode;
    protected String path;
    protected String upPath;

    public CoberturaResultsGenerator(String path, String upPath) {
        this.path = path;
        this.upPath = upPath;
    }

    public void execute(PrintStream out) throws ReportException {
    	// Read once per run, before any row is written, so every row and drill-down in this run
    	// uses the same mode.
    	isMultiRepositoryMode = ProjectLayoutProvider.getInstance().isMultiRepositoryMode();
        generate(out);
    }

    protected void generate(PrintStream out) throws ReportException {
        String title = "Source Folders";
        String imgPath = getImageFolder();
        String divId = "Source_Folders";

        out.println("<tr>");
        out.println("   <td style=\"padding-top: 15px;\">");
        out.println("    " + HTMLUtility.getPortletTable(divId, title, imgPath));
        out.println("   </td>");
        out.println(" </tr>");

        out.println("      <tr>");
        out.println("        <td>");
        out.println("\t     " + HTMLUtility.getPaneDiv(divId));
        out.println("          <table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
        // Each data row below writes eight cells, and the empty row spans eight columns.
        CoberturaResultsHelpGenerator.generateMetricTableHeader(out, false, upPath);
        processFactbases(out);
        out.println("          </table>");
        out.println("\t\t</div>");
        out.println("        </td>");
        out.println("      </tr>");
    }

    protected void processFactbases(PrintStream out) throws ReportException {
        // A null or an empty list both lead to the empty-row branch.
        List layoutFactbases = loadLayoutFactbases();
        if (layoutFactbases != null && !layoutFactbases.isEmpty()) {
            Iterator fbIter = layoutFactbases.iterator();
            // Utils.getRowClass derives the next class from the current one, starting from
            // "first". It advances only for factbases that produce rows, and every folder of one
            // factbase shares that factbase's class.
            String trClass = "first";
            boolean hasData = false;
            while (fbIter.hasNext()) {
                FactbaseData layoutFactbase = (FactbaseData) fbIter.next();
                if (hasLayoutData(layoutFactbase)) {
                    trClass = Utils.getRowClass(trClass);
                    processFactbase(layoutFactbase, out, trClass);
                    hasData = true;
                }
            }
            // This covers factbases that were loaded but none of which has a source folder.
            if (!hasData) {
                showEmptyRow(out);
            }
        } else {
            showEmptyRow(out);
        }
    }
    
    /**
     * Returns true only when the root has at least one child of type java-source-folder; a null
     * array counts as none. processFactbase does not null-check that array, so it depends on this
     * filter having run first.
     */
    protected boolean hasLayoutData(FactbaseData factbaseData) {
        boolean hasData = false;
        IStructureElement[] sources = factbaseData.getFactbase().getRootElement()
            .listStrucureChildrenOfType("java-source-folder");
        if ((sources != null) && (sources.length > 0)) {
            hasData = true;
        }
        return hasData;
    }

    protected void showEmptyRow(PrintStream out) {
        out.println("<tr class=\"second\">");
        out.println("    <td colspan=\"8\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println("    \tNo items detected");
        out.println("    </td>");
        out.println("</tr>");
    }

    protected void processFactbase(FactbaseData factbaseData, PrintStream out, String trClass)
        throws ReportException {
        IStructureElement[] sources = factbaseData.getFactbase().getRootElement()
            .listStrucureChildrenOfType("java-source-folder");
        // For each folder, its summary row is written before its packages are processed.
        for (int j = 0; j < sources.length; j++) {
            final IStructureElement source = sources[j];
            SourceFolderElement srcElem = new SourceFolderElement(source);
            generateSorceElement(out, srcElem, factbaseData, trClass);
            drillDownPackage(srcElem, factbaseData, srcElem.getPath());
        }
    }

    protected void generateSorceElement(PrintStream out, SourceFolderElement srcElem,
        FactbaseData factbaseData, String trClass) throws ReportException {
        
        // -1.0 marks a missing metric when the folder has no coverage fact. It is passed unchanged
        // to the ViolationUtil formatters.
        double lineCoverage = -1.0;
        double branchCoverage = -1.0;
        double complexity = -1.0;
        final IFactElement[] facts = srcElem
            .listFactsOfType(0, TEST_COVERAGE_VALUE_TYPE, null);
        // Only the first coverage fact is read; any further ones are ignored.
        if ((facts != null) && (facts.length > 0)) {
            BaseValueFactElement fact = new BaseValueFactElement((IValueFactElement)facts[0]);
            lineCoverage = fact.getLineRate();
            branchCoverage = fact.getBranchRate();
            complexity = fact.getComplexity();
        }
        
        final String srcPrefix = srcElem.getPath();
        final String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(
            factbaseData, isMultiRepositoryMode, srcPrefix);
        // For example, artifact "core" and folder "src/main/java" give "core/src/main/java" in
        // multi-repository mode, and just "src/main/java" otherwise.
        final String artifactName = isMultiRepositoryMode ? factbaseData.getLayoutProject().getArtifactId() + "/"
            + srcPrefix : srcPrefix;
        final String url = HierarchicalLinkGenerator.getUrl(upPath, projectSourcePath, srcPrefix);
        
        // The shown name serves as the row id, so it has to be unique within the table.
        String ruleRowId = artifactName;

        // The whole row is clickable and opens the folder's page at url; selectRow and deselectRow
        // handle the hover highlight.
        out.println("<tr onclick=\"javascript:document.location.href='" + url + "';\" "
            + "onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" "
            + "id=\"" + ruleRowId + "\" class=\"" + trClass + "\">");
        
        out.println("\t<td align=\"center\">");
        out.println("\t\t<img src=\"" + getImageFolder() + "artifact_component.gif" + "\">"); 
        out.println("\t</td>");

        out.println("\t<td class=\"linkText\" style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
        out.println("\t\t" + artifactName);
        out.println("\t</td>");

        out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println("\t\t" + ViolationUtil.getViolationPercent(lineCoverage, null));
        out.println("\t</td>");
        
        out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println("\t\t" + ViolationUtil.getViolationPercent(branchCoverage, null));
        out.println("\t</td>");
        
        out.println("\t<td align=\"right\" style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
        out.println("\t\t" + ViolationUtil.getCoberturaMetricValue(complexity));
        out.println("\t</td>");

        out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        // The last three columns count test-check results of the types not-covered,
        // indirectly-tested and test-first for this folder.
        out.println("\t\t" + ViolationUtil.getTestCheckStr(srcElem, "not-covered", null));
        out.println("\t</td>");
        
        out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println("\t\t" + ViolationUtil.getTestCheckStr(srcElem, "indirectly-tested", null));
        out.println("\t</td>");
        
        out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println("\t\t" + ViolationUtil.getTestCheckStr(srcElem, "test-first", null));
        out.println("\t</td>");
        
        out.println("</tr>");
    }

    protected void drillDownPackage(SourceFolderElement srcElem, FactbaseData factbaseData, String srcPrefix)
        throws ReportException {
        final String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData,
            isMultiRepositoryMode, srcPrefix);
        // The package pages sit at a different depth than this page.
        // HierarchicalLinkGenerator.getUpPath works out the extra part from path and the folder's
        // project source path, and it is appended to upPath.
        final String packageUpPath = upPath + HierarchicalLinkGenerator.getUpPath(path, projectSourcePath);
        final TestPackageGenerator packageGenerator = new TestPackageGenerator(path,
            packageUpPath, srcPrefix, srcElem,
            true, factbaseData, isMultiRepositoryMode);
        // out is not passed in, so nothing the package generator produces goes into this table.
        packageGenerator.execute();
    }

    protected List loadLayoutFactbases() throws ReportException {
        try {
            // false selects the ID of the ordinary layout factbase rather than the testing one.
            final boolean isTestFactbase = false;
            final String projectId = FactoryProvider.getDataProviderFactory().
                getCydeviaDataProvider().getProjectId();
            final String factbaseId = FactbaseForTestingIdGenerator.getFactbaseID(isTestFactbase);
            final List layoutFactbases = FactBaseRepositoryHelper.getInstance()
                .loadFactbases(factbaseId, projectId, null, true);
            // A missing factbase only triggers a warning; the null or empty list is still
            // returned, and processFactbases then writes the empty row.
            if ((layoutFactbases == null) || (layoutFactbases.isEmpty())) {
                FactoryProvider.getDataProviderFactory().getLogger().
                    warn("Java Layout factbases are absent");
            }
            return layoutFactbases;
        } catch (Exception ie) {
            throw new ReportException(ie);
        }
    }

    public String getImageFolder() {
        // For example, upPath "../../" gives "../../images/"; an empty upPath gives "images/",
        // relative to the current page.
        String imgPath = upPath + "images" + "/";
        return imgPath;
    }
}
