/*
 * Small replacement, written from its callers, for the maker's check library, which can't be
 * had: the "test-coverage" value fact of a package read as counts. Besides the properties of
 * BaseValueFactElement it reads these integers; the overall ones include the sub-packages, the
 * "direct-" ones count the package's own types only:
 *   "covered-lines", "valid-lines", "covered-branches", "valid-branches",
 *   "direct-covered-lines", "direct-valid-lines", "direct-covered-branches", "direct-valid-branches"
 * A missing covered count reads as -1 and a missing valid count as 0; either shows as N/A.
 */
package com.cydevia.check.report;

import com.cydevia.qcentre.factbase.IValueFactElement;

public class PackageValueFactElement extends BaseValueFactElement {

	public PackageValueFactElement(IValueFactElement fact) {
		super(fact);
	}

	public int getCoveredLines() {
		return getInt("covered-lines", -1);
	}

	public int getValidLines() {
		return getInt("valid-lines", 0);
	}

	public int getCoveredBranches() {
		return getInt("covered-branches", -1);
	}

	public int getValidBranches() {
		return getInt("valid-branches", 0);
	}

	public int getDirectCoveredLines() {
		return getInt("direct-covered-lines", -1);
	}

	public int getDirectValidLines() {
		return getInt("direct-valid-lines", 0);
	}

	public int getDirectCoveredBranches() {
		return getInt("direct-covered-branches", -1);
	}

	public int getDirectValidBranches() {
		return getInt("direct-valid-branches", 0);
	}
}
