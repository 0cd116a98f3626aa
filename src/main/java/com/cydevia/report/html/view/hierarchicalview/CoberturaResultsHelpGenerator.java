package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.check.fact.TestCheckFact;
import com.cydevia.check.fact.TypeTestCheckFact;
import com.cydevia.check.report.BaseValueFactElement;
import com.cydevia.check.report.PackageValueFactElement;
import com.cydevia.layout.java.factbase.MethodElement;
import com.cydevia.layout.java.factbase.PackageElement;
import com.cydevia.layout.java.factbase.SourceFolderElement;
import com.cydevia.layout.java.factbase.TypeElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.impl.BaseElementDecorator;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.util.ViolationUtil;

import java.io.PrintStream;

/**
 * This class generates Cobertura view help data
 */
public class CoberturaResultsHelpGenerator {

    /**
     * A constant value for violation name - line coverage
     */
    public static final String NAME_LINE_COVERAGE = "Line Coverage";
    /**
     * A constant value for violation name - branch coverage
     */
    public static final String NAME_BRANCH_COVERAGE ="Branch Coverage";
    /**
     * A constant value for violation name - method not covered
     */
    public static final String NAME_NOT_COVERED ="Method coverage";
    /**
     * A constant value for violation name - method indirectly tested
     */
    public static final String NAME_INDIRECTLY_TESTED ="Directly test coverage";
    /**
     * A constant value for violation name - method test first
     */
    public static final String NAME_TEST_FIRST ="Test first coverage";
    /**
     * A constant value for violation name - Type
     */
    public static final String NAME_TYPE = "Type";
    /**
     * A constant value for violation name - Artifact
     */
    public static final String NAME_ARTIFACT = "Artifact";
    /**
     * A constant value for violation name - method complexity
     */
    public static final String NAME_COMPLEXITY ="Complexity";
    
    /**
     * A prefix for the method not covered notification
     */
    public static final String ID_NOT_COVERED = "notcovered";
    /**
     * A prefix for the method line coverage notification
     */
    public static final String ID_LINE_COVERAGE = "linecoverage";
    /**
     * A prefix for the method indirectlytested notification
     */
    public static final String ID_INDIRECTLY_TESTED = "indirectlytested";
    /**
     * A prefix for the method test first notification
     */
    public static final String ID_TEST_FIRST = "testfirst";
    
    
    /**
     * A constant id for package artifact detail metrics table
     */
    public static final String ARTIFACT_METRICS_TABLE_ID = "artifact_metrics_table";
    
    /**
     * A constant id for metrics table
     */
    public static final String METRICS_TABLE_ID = "metrics_table";
    
    /**
     * A print stream where html  data are placed 
     */
    protected PrintStream out;
    
    /**
     * Structure element to generate violation data
     */
    protected StructureElementDecorator element;
    
    /**
     * Up path to the root directory
     */
    protected String upPath;



    /**
     * Creates generator with given  parameters
     * 
     * @param out
     *            a print stream where html data are placed
     * @param element
     *            a parent element for the resource informations
     * @param upPath
     *            up path to report root
     */
    public CoberturaResultsHelpGenerator(PrintStream out, StructureElementDecorator element, String upPath) {
        super();
        this.out = out;
        this.element = element;
        this.upPath = upPath;
    }

 
    
    /**
     * Generate table row with a link to the standard Cobertura view
     * 
     *  @param url link to standard cobertura view
     *            
     */
    public void generateStandardCoberturaLink(String url) {
        // The url is inserted as given, so it must already be usable inside a double-quoted href
        // attribute.
        String coberturaLink = "<a style=\"color: rgb(166, 166, 166)\" href=\"" + url + "\" target=\"blank\">[Standard Cobertura View]</a>";
                                                                                    
        
        out.println("      <tr>");
        out.println("        <td class=\"message\" style=\"padding-bottom:20px;padding-top:20px;\">");
         
        out.println("\t\t\t"+ coberturaLink);
        out.println("        </td>");
        out.println("      </tr>");
    } 
    
   
    /**
     * Generate table for current artifact metrics
     * 
     * @param out a print stream where html data are placed 
     * 
     * @throws ReportException
     */
    public void generateCurrentArtifactData(PrintStream out) throws ReportException {
        out.println("<tr>");
        out.println("\t<td style=\"padding:2px 5px 2px 5px;\">");
        out.println("\t\t<b>Artifact metrics:</b>");
        out.println("\t</td>");
        out.println("</tr>");
        
        String name = getElementName(element);
        // -1 marks "no value" and is handed unchanged to ViolationUtil, so rows still render when
        // the element has no test-coverage fact.
        double lineCoverage = -1;
        double branchCoverage = -1;
        double complexity = -1;
        
        // These three come from separate test-check facts, not from the test-coverage fact, so
        // they keep their values even when the test-coverage lookup below finds nothing.
        double notCovered = getOverallTestCheckCoverage(element, "not-covered");
        double indirectlyTested = getOverallTestCheckCoverage(element, "indirectly-tested");
        double testFirst = getOverallTestCheckCoverage(element, "test-first");
        // Only the first test-coverage fact is read; any further facts of that type are ignored.
        IFactElement[] facts = element.listFactsOfType(0, "test-coverage", null);
        if (facts != null && facts.length > 0) {
            BaseValueFactElement fact = new BaseValueFactElement((IValueFactElement)facts[0]);
            lineCoverage = fact.getLineRate();
            branchCoverage = fact.getBranchRate();
            complexity = fact.getComplexity();
            
        }
        
        // name
        out.println("<tr>");
        out.println("   <td width=\"100%\">");
        out.println("       <table class=\"detailTable\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
        out.println("           <tr>");
        out.println("               <td width=\"20%\" style=\"padding:2px 5px 2px 5px;\">");
        out.println("                   " + NAME_ARTIFACT);
        out.println("               </td>");
        out.println("\t\t\t\t <td colspan=\"2\" style=\"padding:2px 0px 2px 0px;\">");
        out.println("\t\t\t\t\t" + name);
        out.println("\t\t\t\t</td>");
        out.println("\t\t\t</tr>");
        
        // complexity
        out.println("<tr>");
        out.println("\t<td style=\"padding:2px 5px 2px 5px;\">");
        out.println( "    \t" + NAME_COMPLEXITY);
        out.println("    </td>");
        out.println("    <td colspan=\"2\" style=\"padding:2px 0px 2px 0px;\">");
        // With no test-coverage fact, complexity is still -1 here and ViolationUtil decides how
        // that is shown.
        out.println("    \t" + ViolationUtil.getCoberturaMetricValue(complexity));
        out.println("    </td>");
        out.println("</tr> ");
        
        // line coverage
        generateCurrentArtifactCoverage(out, NAME_LINE_COVERAGE, lineCoverage);
        
        // branch coverage
        generateCurrentArtifactCoverage(out, NAME_BRANCH_COVERAGE, branchCoverage);
                
        // Method coverage row, fed from the "not-covered" test check.
        generateCurrentArtifactCoverage(out, NAME_NOT_COVERED, notCovered);
        
         // indirectly tested coverage
        generateCurrentArtifactCoverage(out, NAME_INDIRECTLY_TESTED, indirectlyTested);
        
        // test first coverage
        generateCurrentArtifactCoverage(out, NAME_TEST_FIRST, testFirst);
    
        out.println("       </table>");
        out.println("   </td>");
        out.println("</tr>");
        
    }
    
  
       

    
    /**
     * Generate table for package  metrics
     * 
     * @param out a print stream where html data are placed 
     * 
     * @throws ReportException
     */
    public void generatePackageArtifactData(PrintStream out) throws ReportException {
        out.println("<tr>");
        out.println("\t<td style=\"padding:2px 5px 2px 5px;\">");
        out.println("\t\t<b>Artifact metrics:</b>");
        out.println("\t</td>");
        out.println("</tr>");
        
        // Same name lookup as for a single artifact; it returns null for element types
        // getElementName does not handle.
        String name = getElementName(element);
        double complexity = -1;        
        IFactElement[] facts = element.listFactsOfType(0, "test-coverage", null);
        if (facts != null && facts.length > 0) {
            BaseValueFactElement fact = new BaseValueFactElement((IValueFactElement)facts[0]);
            complexity = fact.getComplexity();  
        }
        
        // name
        out.println("<tr>");
        out.println("   <td width=\"100%\">");
        out.println("       <table class=\"detailTable\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
        out.println("           <tr>");
        out.println("               <td width=\"20%\" style=\"padding:2px 5px 2px 5px;\">");
        out.println("                   " + NAME_ARTIFACT);
        out.println("               </td>");
        out.println("\t\t\t\t <td colspan=\"2\" style=\"padding:2px 0px 2px 0px;\">");
        out.println("\t\t\t\t\t" + name);
        out.println("\t\t\t\t</td>");
        out.println("\t\t\t</tr>");
        
        // complexity
        out.println("\t\t\t<tr>");
        out.println("\t\t\t\t<td style=\"padding:2px 5px 2px 5px;\">");
        out.println( "    \t\t\t\t" + NAME_COMPLEXITY);
        out.println("    \t\t\t</td>");
        out.println("    \t\t\t<td colspan=\"2\" style=\"padding:2px 0px 2px 0px;\">");
        out.println("    \t\t\t\t" + ViolationUtil.getCoberturaMetricValue(complexity));
        out.println("    \t\t\t</td>");
        out.println("\t\t\t</tr> ");
    
        out.println("       </table>");
        out.println("   </td>");
        out.println("</tr>");
        
        // A second outer row holds the Direct/Overall metrics table, so it sits below the detail
        // table.
        out.println("<tr>");
        out.println("   <td style=\"padding-top:10px;\">");
         // package metrics
        generatePackageArtifactMetricData(out);
        out.println("   </td>");
        out.println("</tr>");
    }    
    
    
    /**
     * Generate table for package metrics
     * 
     * @param out a print stream where html data are placed 
     */
    protected void generatePackageArtifactMetricData(PrintStream out) {
        // Every value starts at -1 so that a missing fact yields an empty cell instead of a zero
        // percentage.
        double overallLineCoverage = -1;
        double directLineCoverage =-1;
        
        double overallBranchCoverage = -1;
        double directBranchCoverage =-1;
        
        // Overall values include child elements; direct values count only the element itself.
        double overallNotCovered = getOverallTestCheckCoverage(element, "not-covered");
        double directNotCovered = getDirectTestCheckCoverage(element, "not-covered");
        
        double overallIndirectlyTested =  getOverallTestCheckCoverage(element, "indirectly-tested");
        double directIndirectlyTested =  getDirectTestCheckCoverage(element, "indirectly-tested");
        
        
        double overallTestFirst = getOverallTestCheckCoverage(element, "test-first");
        double directTestFirst = getDirectTestCheckCoverage(element, "test-first");
        
       
        // Line and branch figures need the package-specific accessors, so the first fact is
        // wrapped as a PackageValueFactElement here rather than a BaseValueFactElement.
        IFactElement[] facts = element.listFactsOfType(0, "test-coverage", null);
        if (facts != null && facts.length > 0) {
            PackageValueFactElement fact = new PackageValueFactElement((IValueFactElement)facts[0]);
            overallLineCoverage = ViolationUtil.getViolationCoverage(fact.getCoveredLines(), fact.getValidLines());
            // The -1 "no value" marker must survive; any other ratio is mirrored as 1 minus the
            // ratio. If getViolationCoverage returns 0.75, the row receives 0.25.
            overallLineCoverage = overallLineCoverage == -1 ? -1 : (1 - overallLineCoverage);
            directLineCoverage = ViolationUtil.getViolationCoverage(fact.getDirectCoveredLines(), fact.getDirectValidLines());
            directLineCoverage = directLineCoverage == -1 ? -1 : (1 - directLineCoverage);

            overallBranchCoverage = ViolationUtil.getViolationCoverage(fact.getCoveredBranches(), fact.getValidBranches());
            overallBranchCoverage = overallBranchCoverage == -1 ? -1 : (1 - overallBranchCoverage);
            directBranchCoverage = ViolationUtil.getViolationCoverage(fact.getDirectCoveredBranches(), fact.getDirectValidBranches());
            directBranchCoverage = directBranchCoverage == -1 ? -1 : (1 - directBranchCoverage);
        }
        
        // table header
        
        String tableId = CoberturaResultsHelpGenerator.ARTIFACT_METRICS_TABLE_ID;
        out.println("       <table id=\"" + tableId + "\" class=\"summarylist\" cellpadding=\"0\" cellspacing=\"0\">");
        out.println("           <tr>");           
        out.println("               <th>");
        out.println("                   Metric name"); 
        out.println("               </th>");
        out.println("               <th>");
        out.println("                   Direct"); 
        out.println("               </th>");
        out.println("               <th>");
        out.println("                   Overall"); 
        out.println("               </th>");
        out.println("           </tr>");
        
        // line coverage
        String trClass = "first";
        // Only line coverage, indirectly tested and test first give their direct cell an id; the
        // id prefixes are the ID_ constants.
        generatePackageArtifactCoverage(out, NAME_LINE_COVERAGE, directLineCoverage, overallLineCoverage, trClass,  true, ID_LINE_COVERAGE);
        
        // branch coverage
        trClass = Utils.getRowClass(trClass);
        generatePackageArtifactCoverage(out, NAME_BRANCH_COVERAGE, directBranchCoverage, overallBranchCoverage, trClass,  false, null);        
       
        // not covered 
        trClass = Utils.getRowClass(trClass);
        // Branch coverage and method coverage pass hasTdId false, so their tdId of null is never
        // used.
        generatePackageArtifactCoverage(out, NAME_NOT_COVERED,  directNotCovered, overallNotCovered, trClass, false, null);
        
        // indirectly tested
        trClass = Utils.getRowClass(trClass);
        generatePackageArtifactCoverage(out, NAME_INDIRECTLY_TESTED, directIndirectlyTested, overallIndirectlyTested, trClass, true, ID_INDIRECTLY_TESTED);
        
        // test first
        trClass = Utils.getRowClass(trClass);
        generatePackageArtifactCoverage(out, NAME_TEST_FIRST,  directTestFirst, overallTestFirst, trClass, true, ID_TEST_FIRST);      
      
        out.println("       </table>");
    }
    
    
    /**
     * Generate package  table coverage row 
     * @param title - name of coverage
     * @param directCoverage - direct coverage value
     * @param overallCoverage - overall coverage value
     * @param trClass - tr html class
     * @param hasTdId - true if td element has id
     * @param tdId - td element id
     */
    protected void generatePackageArtifactCoverage(PrintStream out, String title, double directCoverage, double overallCoverage, String trClass, boolean hasTdId, String tdId ) {
        out.println("<tr class=\"" + trClass + "\">");
        out.println("\t<td>");
        out.println( "    \t" + title);
        out.println( "\t</td>");
       
        // When hasTdId is true, the direct cell gets id "<tdId>_1"; for example, ID_LINE_COVERAGE
        // gives "linecoverage_1". The same id is passed to getViolationPercent. When hasTdId is
        // false, tdId is ignored and may be null.
        String currentTdId = hasTdId ? "id=\"" + tdId + "_1\"" : "";
        String directTdId = hasTdId ? tdId + "_1" : null;
        out.println( "\t<td " + currentTdId +" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println( "\t\t" + ViolationUtil.getViolationPercent(directCoverage,  directTdId));
        out.println( "\t</td>");
       
        // The overall cell never gets an id.
        out.println( "\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println( "\t\t" + ViolationUtil.getViolationPercent(overallCoverage,  null));
        out.println( "\t</td>");
        out.println( "</tr>");
    }  
    
    /**
     * Generate package and artifact coverage output
     *
     * 
     * @param out a print stream where html data are placed 
     */
    protected void generateCurrentArtifactCoverage(PrintStream out,  String title, double coverage ) {
        out.println("<tr>");
        out.println("\t<td align=\"left\" style=\"padding:2px 5px 2px 5px;\">");
        out.println( "    \t" + title);
        out.println("    </td>");
        out.println("\t <td style=\"padding:2px 0px 2px 0px;\">");
        // The same coverage value feeds both the text percentage and the graphical bar in the next
        // cell, so the two always agree.
        out.println( "\t \t" + ViolationUtil.getPercentValue(coverage) + "&nbsp;");
        out.println( "\t </td>");
        out.println( "\t <td style=\"padding:2px 0px 2px 0px;\" width=\"100%\" align=\"left\">");
        out.println( "\t \t" + ViolationUtil.generatePercentTable(coverage));
        out.println( "\t</td>");
        out.println("</tr>\t ");
        
    }
    
   
    
    /**
     * Generates total coverage for test check facts belongs to parent element
     * (including children coverage)
     * @param container parent element
     * @param testCheckType type of test check fact
     * 
     * @return render value
     */
    protected double getOverallTestCheckCoverage(IStructureElement container, String testCheckType) {
        // Returns -1 when no fact of the given type exists. Otherwise it returns the result for
        // the violated method count against the total method count, including child elements.
        double res = -1;
        TypeTestCheckFact fact = getTestCheckFact(container, testCheckType);
        res = fact == null ? -1 : ViolationUtil.getViolationCoverage(fact.getViolatedMethodCount(), fact.getMethodCount());
        
        return res;
    }    

    /**
     * Generates direct coverage for test check facts belongs to parent element
     * (excluding children coverage)
     * @param container parent element
     * @param testCheckType type of test check fact
     * 
     * @return render value
     */
    protected double getDirectTestCheckCoverage(IStructureElement container, String testCheckType) {
        double res = -1;       
        // The direct counts are read through a TestCheckFact built from the type fact; without a
        // type fact the result stays -1.
        TestCheckFact fact = null;
        
        TypeTestCheckFact typeFact = getTestCheckFact(container, testCheckType);
        if(typeFact != null) {
            fact = new TestCheckFact(typeFact);
        }
        
        
        res = fact == null ? -1 : ViolationUtil.getViolationCoverage(fact.getDirectViolatedMethodCount(), fact.getDirectMethodCount());
        
        return res;
    }  
    
    /**
     * Gets the first test check fact of the given type for a structure element
     * @param structureElement structure element
     * @param violationType type of test check fact
     * @return test check fact or null if there is none
     */
    protected TypeTestCheckFact getTestCheckFact(IStructureElement structureElement, String violationType) {
        TypeTestCheckFact res = null;
        // Only the first fact of the requested type is used.
        IFactElement[] facts = structureElement.listFactsOfType(0, violationType, null);
        if(facts != null && facts.length > 0)  {
            res = new TypeTestCheckFact((IValueFactElement)facts[0]);            
        }
        return res;
    }
  
    /**
     * Get name of object
     * @param structureElement a structure element
     * @return artifact name
     */
    public static String getElementName(StructureElementDecorator structureElement) {
        // Returns null for any structure type other than source folder, package, type or method.
        // The casts below require the decorator passed in to be the matching subclass.
        String name = null;
        
        if ("java-source-folder".equals(structureElement.getType())) {
            SourceFolderElement source = (SourceFolderElement)structureElement;
            name = source.getPath();
        } else if ("java-package".equals(structureElement.getType())) {
            PackageElement packElem = (PackageElement)structureElement;
            name = packElem.getFullName();
        } else if ("java-type".equals(structureElement.getType())) {
            TypeElement typeElem = (TypeElement)structureElement;
            name = typeElem.getFullQalifiedName();
        } else if ("java-method".equals(structureElement.getType())) {
            MethodElement methodElement = (MethodElement)structureElement;
            // A method name combines the enclosing type's qualified name, the method name and its
            // line range. For example, method run in com.a.B on lines 10 to 20 gives
            // "com.a.B.run_10-20". Because this string also names the method's page file, changing
            // the format moves the pages.
            TypeElement typeElem = new TypeElement(methodElement.getStructuralParent());
            StringBuffer res = new StringBuffer(typeElem.getFullQalifiedName());
            res.append(".")
                .append(methodElement.getName())
                .append("_")
                .append(methodElement.getStartLine());
            res.append("-")
                .append(methodElement.getEndLine());
            name = res.toString();
        }
        
        return name;
    }
    
  
    /**
     * Returns path to image folder
     * @return path to image folder
     */
    public String getImageFolder() {
        // upPath is concatenated without a separator, so it must end with "/"; for example,
        // "../../" gives "../../images/".
        String imgPath = upPath + "images" + "/";
        return imgPath;
    }  

    /**
     * Generates metrics table header
     * @param out a print stream where html data are placed
     * @param isType if true then the complexity column is omitted
     * @param upPath up path to report root
     */
    public static void generateMetricTableHeader(PrintStream out, boolean isType, String upPath) {
        out.println("<tr class=\"report\">");
        out.println("    <th nowrap=\"true\">");
        out.println("        " + NAME_TYPE);
        out.println("    </th>");       
        out.println("    <th nowrap=\"true\">");
        out.println("        " + NAME_ARTIFACT);
        out.println("    </th>");
        out.println("    <th nowrap=\"true\">");
        out.println("        " + getTestHelpLink(NAME_LINE_COVERAGE, upPath));
        out.println("    </th>");
        out.println("    <th nowrap=\"true\">");
        out.println("        " + getTestHelpLink(NAME_BRANCH_COVERAGE, upPath));
        out.println("    </th>");       
        
        // For types the complexity column is left out. Data rows written under this header must
        // leave out the same cell, or columns shift.
        if(!isType) {
            out.println("    <th nowrap=\"true\">");
            out.println("        " + getTestHelpLink(NAME_COMPLEXITY, upPath));
            out.println("    </th>");
        }
        
        out.println("    <th nowrap=\"true\">");
        out.println("        " + getTestHelpLink(NAME_NOT_COVERED,upPath));
        out.println("    </th>");
        
        out.println("    <th nowrap=\"true\">");
        out.println("        " + getTestHelpLink(NAME_INDIRECTLY_TESTED, upPath));
        out.println("    </th>");
        
        out.println("    <th nowrap=\"true\">");
        out.println("        " + getTestHelpLink(NAME_TEST_FIRST, upPath));
        out.println("    </th>");
        out.println("</tr>");
    }
    
   /**
     * @return  html link <a class="dfn" href="">title</a>
    */
    protected static String getTestHelpLink(String title, String upPath) {
        // The help page is expected at the report root, which is reached through upPath.
        String testHelpPath = upPath + "test-help.html";
        // The onclick opens the page through popupwindow and returns false, so the browser does
        // not also follow the href. Without script, the plain href still opens the page.
        String link = "<a class=\"dfn\" href=\"" + testHelpPath + "\" onclick=\"popupwindow('" + testHelpPath + "'); return false;\">" + title + "</a>";
        return link;
    }
}
