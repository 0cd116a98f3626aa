/*
 * Collects the unit-test facts attached to one method element of the fact base and builds the
 * image folder path for its HTML page. The list of test methods comes from the method's
 * "test-methods" structure, with each "test-method" fact wrapped as a TestMethodFact. The image
 * path is built from the relative prefix given at construction.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.check.fact.TestMethodFact;
import com.cydevia.layout.java.factbase.MethodElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;

import java.util.ArrayList;
import java.util.List;

public class MethodGeneratorHelper {
	protected MethodElement methodElement;
	protected String upPath;
	
	public MethodGeneratorHelper(MethodElement methodElement, String upPath) {
		this.methodElement = methodElement;
		this.upPath = upPath;		
	}
	
	/**
	 * Only the first "test-methods" child is read. With none, the list is empty.
	 */
	public List getTestMethods() {
		List testMethods = new ArrayList();
		
		IStructureElement[] testMethodsElements = methodElement.listStrucureChildrenOfType("test-methods");
		if(testMethodsElements.length == 0) {
			return testMethods;						
		} else {
			IStructureElement testMethodsElement = testMethodsElements[0];
			
			IFactElement[] testFacts = testMethodsElement.listFactsOfType(0, "test-method", null);
			for (int i = 0; i < testFacts.length; i++) {
				// Each fact is cast to IValueFactElement before wrapping, so a fact of another
				// kind would make this throw ClassCastException.
				TestMethodFact testMethodFact = new TestMethodFact((IValueFactElement)testFacts[i]);
				testMethods.add(testMethodFact);
			}
		}
		
		return testMethods;
	}

	public String getImageFolder() {
		// upPath is joined as-is, so it needs a trailing separator: "../" gives "../images/",
		// while ".." would give "..images/".
		String imgPath = upPath + "images" + "/";
		
		return imgPath;
	}
	
}
