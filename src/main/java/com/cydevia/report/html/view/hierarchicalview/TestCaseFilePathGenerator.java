/*
 * Picks the test-case page file name: the fixed "testCase.html" normally, or one carrying the
 * layout project's artifact id in multi-repository mode, e.g. artifact id core gives
 * testCase-core.html.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.qcentreinteraction.FactbaseData;

public class TestCaseFilePathGenerator {
	
	public final static String TEST_CASE_FILE_PATH = "testCase.html";
	
	public static String getPath(boolean isMultiRepositoryMode, final FactbaseData fbData) {
		String res = null;
		if(isMultiRepositoryMode) {
			res = "testCase-" + fbData.getLayoutProject().getArtifactId() + ".html";
		} else {
			res = TEST_CASE_FILE_PATH;
		}
		
		return res;
	}
	
}
