/*
 * Builds the description text for a test-success-ratio violation by filling the ${test case link}
 * and ${test suite} placeholders in the text returned by the base class. The values come from
 * string properties of the violation element. The link target is the page of the view registered
 * as "TestResults" in Navigation, so Navigation.init must have run before a description is
 * requested.
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;

public class TestSuccessRatioFact extends BaseViewViolationFact {

	/**
	 * Keys under which the violation element stores the values read by the getters below.
	 */
	final protected static String PROPERTY_NAME="name";
	final protected static String PROPERTY_SUITE_NAME="suite-name";
	final protected static String PROPERTY_SOURCE_PREFIX="source-prefix";
	final protected static String PROPERTY_PROJECT_ARTIFACT_ID="project-artifact-id";
	final protected static String PROPERTY_IS_MULTIREPOSITORY="is multi-repository";
	
	public TestSuccessRatioFact(IViolationFactElement violation) {
		super(violation);
	}

	public String getName() {
		return (String)this.getPropertyValue(PROPERTY_NAME);
	}
	
	public String getSuiteName(){
		return (String)this.getPropertyValue(PROPERTY_SUITE_NAME);
	}
	
	public String getSourcePrefix(){
		return (String)this.getPropertyValue(PROPERTY_SOURCE_PREFIX);
	}
	
	@Override
	public String getDescriptionConcretePart(String pathToRoot,ViewRule factRule)throws ReportException{
		String descr=super.getDescriptionConcretePart(pathToRoot, factRule);
		String anchor=null;
		String srcPrefix=getSourcePrefix();
        String suite=null;
        String suiteName=getSuiteName();
        // In multi-repository mode the project artifact ID is joined directly to the front of the
        // anchor and becomes a path segment of the suite name. For example, artifact "core",
        // prefix "src/" and suite "FooTest" give anchor "coresrc/FooTest" and suite
        // "core/FooTest".
        if(isMultiRepository()){
        	anchor=getProjectArtifactId()+srcPrefix+suiteName;
        	suite=getProjectArtifactId()+"/"+suiteName;
        }else {
            anchor=srcPrefix+suiteName;
            suite=suiteName;
        }
        suite=Utils.normalizePath(suite);
		String linkTitle=getName();
		
	    // findView throws ReportException when no view has this ID, and that exception aborts the
	    // description.
	    IView view=Navigation.getInstance().findView("TestResults");
	    String path=view.getDownPath();
	    String suiteUrl=pathToRoot+path+"#"+anchor;
	    suiteUrl=Utils.normalizePath(suiteUrl);
	    // The URL and title are escaped, but the finished tag is not, so its markup survives.
	    // encodeReplacement is applied before replaceAll because replaceAll treats $ and backslash
	    // in the replacement argument specially.
	    String link="<a href=\""+escapeHtml(suiteUrl)+"\">"+escapeHtml(linkTitle)+"</a>";
		descr=descr.replaceAll("\\$\\{test case link\\}",StringUtil.encodeReplacement(link));
		descr=descr.replaceAll("\\$\\{test suite\\}",StringUtil.encodeReplacement(escapeHtml(suite)));
		
		return descr;
	}
	
	/**
	 * Escapes the five HTML-special characters and returns null for null. For example, "a<b"
	 * becomes "a&lt;b".
	 */
	private static String escapeHtml(String text){
		if(text==null){
			return null;
		}
		StringBuffer buf=new StringBuffer(text.length());
		for(int i=0;i<text.length();i++){
			char c=text.charAt(i);
			switch(c){
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '&': buf.append("&amp;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
	
	protected String getProjectArtifactId(){
		return (String)this.getPropertyValue(PROPERTY_PROJECT_ARTIFACT_ID);
	}
	
	protected boolean isMultiRepository(){
		// Boolean.valueOf yields true only for "true" in any letter case; a missing property
		// (null) or any other text gives false.
		String str=(String)this.getPropertyValue(PROPERTY_IS_MULTIREPOSITORY);
		return Boolean.valueOf(str);
	}
}
