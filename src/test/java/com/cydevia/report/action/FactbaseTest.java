/*
 * Exercises how FactBaseProvider loads stored factbases and what the diff and statistic classes
 * derive from them. Each test writes factbase files for runs 001 and 002 with ReportFixture, and
 * provider() then writes the configuration, starts Main, points permanent storage at the storage
 * folder and runs the provider. The assertions treat 002 as the current run and 001 as the
 * previous one. The statistic tests call StatisticProvider.init() only after provider(). ids()
 * turns any result into a sorted list of ids, so the checks do not depend on the order in which
 * elements come back.
 */
package com.cydevia.report.action;

import static com.cydevia.report.ReportFixture.property;
import static com.cydevia.report.ReportFixture.violation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.report.ReportFixture;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.action.diff.FactDifferenceProcessor;
import com.cydevia.report.action.diff.StructureDeltaProcessor;
import com.cydevia.report.action.statistic.CommitStatisticInfo;
import com.cydevia.report.action.statistic.StatisticProvider;
import com.cydevia.report.action.statistic.WorkitemStatisticInfo;

public class FactbaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ReportFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new ReportFixture(tmp.getRoot());
	}

	@After
	public void tearDown() {
		fixture.close();
	}

	@Test
	public void xpModeAddsUpTheFactsOfEveryMatchingFactbaseOfTheCurrentRun() throws Exception {
		// In XP mode both tracker-check-core and tracker-check-web of run 002 count for Tracker,
		// while plan-check and the run 001 factbase do not, so the expected ids are c1, c2 and w1.
		fixture.factbase("001", "tracker-check-core", violation("old", "r", "ann"))
				.factbase("002", "tracker-check-core", violation("c1", "r", "ann") + violation("c2", "r", "bob"))
				.factbase("002", "tracker-check-web", violation("w1", "r", "ann"))
				.factbase("002", "plan-check", violation("p1", "r", "ann"));

		FactBaseProvider provider = provider(true);

		assertEquals("[c1, c2, w1]", ids(provider.getFactBaseData("Tracker").getPlainFacts()));
		// a prefix with no factbase still gets an empty list, not null
		assertTrue(provider.getFactBaseData("PMD").getPlainFacts().isEmpty());
	}

	@Test
	public void generalModeSortsFactsIntoAddedUnchangedAndDeleted() throws Exception {
		// Run 001 holds a and b and run 002 holds b and c, so the expected split is c added, b
		// unchanged and a deleted.
		fixture.factbase("001", "tracker-check", violation("a", "r", "ann") + violation("b", "r", "ann"))
				.factbase("002", "tracker-check", violation("b", "r", "ann") + violation("c", "r", "ann"))
				// first run of plan-check: no previous factbase
				.factbase("002", "plan-check", violation("p1", "r", "ann") + violation("p2", "r", "ann"))
				// multi-repository: each layout project is compared with its own previous factbase
				.factbase("001", "pmd-check-a", " layout-project=\"a\" artifact-id=\"a\"", violation("x", "r", "ann"))
				.factbase("001", "pmd-check-b", " layout-project=\"b\" artifact-id=\"b\"", violation("y", "r", "ann"))
				.factbase("002", "pmd-check-a", " layout-project=\"a\" artifact-id=\"a\"", violation("x", "r", "ann"))
				.factbase("002", "pmd-check-b", " layout-project=\"b\" artifact-id=\"b\"", violation("y", "r", "ann"));

		FactBaseProvider provider = provider(false);

		FactDifferenceProcessor tracker = difference(provider, "Tracker");
		assertEquals("[c]", ids(tracker.getAddedFacts()));
		assertEquals("[b]", ids(tracker.getNotChangedFacts()));
		assertEquals("[a]", ids(tracker.getDeletedFacts()));

		// plan-check has no factbase in run 001, so every fact of run 002 is expected to count as
		// added and none as unchanged.
		FactDifferenceProcessor plan = difference(provider, "Plan");
		assertEquals("[p1, p2]", ids(plan.getAddedFacts()));
		assertTrue(plan.getNotChangedFacts().isEmpty());

		// Each layout project's run 002 factbase holds the same fact as its run 001 factbase, so x
		// and y are both unchanged and nothing is added or deleted.
		FactDifferenceProcessor pmd = difference(provider, "PMD");
		assertEquals("[x, y]", ids(pmd.getNotChangedFacts()));
		assertTrue(pmd.getAddedFacts().isEmpty());
		assertTrue(pmd.getDeletedFacts().isEmpty());
	}

	@Test
	public void structureDeltaFindsNewRemovedAndNotChangedElements() throws Exception {
		// kept is identical in both runs, gone exists only in 001, fresh only in 002, and edited
		// changes its version from v1 to v2. The exact lists asserted below leave edited out of
		// all three.
		String kept = "<structure id=\"kept\" type=\"file\">" + violation("k", "r", "ann") + "</structure>";
		fixture.factbase("001", "cpd-check", kept + structure("gone", "v1") + structure("edited", "v1"))
				.factbase("002", "cpd-check", kept + structure("edited", "v2") + structure("fresh", "v1"))
				.factbase("002", "test-check", structure("first", "v1"));

		FactBaseProvider provider = provider(false);

		StructureDeltaProcessor cpd = new StructureDeltaProcessor(provider.getFactBaseData("CPD"));
		assertEquals("[fresh]", ids(cpd.getNewElements()));
		assertEquals("[gone]", ids(cpd.getRemovedElements()));
		assertEquals("[kept]", ids(cpd.getNotChangedElements()));

		// test-check exists only in run 002, so its single structure is expected to be new.
		StructureDeltaProcessor first = new StructureDeltaProcessor(provider.getFactBaseData("TestCheck"));
		assertEquals("[first]", ids(first.getNewElements()));
	}

	@Test
	public void statisticsCountCommitsResourcesLinesAndWorkitems() throws Exception {
		// Revision 10 by ann adds A.java (10 new lines), modifies B.java (5 new, 3 deleted) and
		// deletes C.java (7 deleted). Revisions 11 by bob and 12 by ann each touch one file.
		fixture.factbase("002", "commit-factbse",
				commit("10", "ann", resource("A.java", "Added", 10, 0) + resource("B.java", "Modified", 5, 3)
						+ resource("C.java", "Deleted", 0, 7))
						+ commit("11", "bob", resource("B.java", "Modified", 1, 1))
						+ commit("12", "ann", resource("D.java", "Added", 4, 0)))
				.factbase("002", "workitem-factbse", workitem("WI-1", "new") + workitem("WI-2", "new")
						+ workitem("WI-3", "other"));
		// The returned provider is not needed here; the call only loads the factbases before
		// StatisticProvider.init().
		provider(false);
		StatisticProvider.init();

		CommitStatisticInfo commits = new CommitStatisticInfo();
		List ann = commits.getCommitStatisticByAuthor("ann");
		// Commits are grouped by their author property. An author without commits in the current
		// run gets an empty list, as eve shows.
		assertEquals("[10, 12]", ids(ann));
		assertEquals("[11]", ids(commits.getCommitStatisticByAuthor("bob")));
		assertTrue(commits.getCommitStatisticByAuthor("eve").isEmpty());

		// The first of ann's commits is taken to be revision 10, the only one of hers that holds
		// A.java, B.java and C.java.
		IStructureElement revision = (IStructureElement) ann.get(0);
		assertEquals("[A.java]", ids(CommitStatisticInfo.getResourcesByStaus(revision, "Added")));
		assertEquals("[B.java]", ids(CommitStatisticInfo.getResourcesByStaus(revision, "Modified")));
		assertEquals("[C.java]", ids(CommitStatisticInfo.getResourcesByStaus(revision, "Deleted")));
		// Line counts sum over the resources of revision 10: new 10 + 5 + 0 = 15 and deleted 0 + 3
		// + 7 = 10.
		assertEquals(15, CommitStatisticInfo.getNewResourcesLineCount(revision));
		assertEquals(10, CommitStatisticInfo.getDeletedResourcesLineCount(revision));

		WorkitemStatisticInfo workitems = new WorkitemStatisticInfo();
		workitems.execute();
		// Work items with status new are expected among the new elements, and the one with any
		// other status among the modified ones.
		assertEquals("[WI-1, WI-2]", ids(workitems.getNewElements()));
		assertEquals("[WI-3]", ids(workitems.getModifiedElements()));
	}

	@Test
	public void statisticsOfAnEarlierRunOnlyAreNotCounted() throws Exception {
		fixture.factbase("001", "commit-factbse", commit("10", "ann", resource("A.java", "Added", 1, 0)))
				.factbase("001", "workitem-factbse", workitem("WI-1", "new"))
				.factbase("002", "tracker-check", violation("a", "r", "ann"));
		provider(false);
		StatisticProvider.init();

		// With commit data only in run 001, the lookup for ann is expected to return null, not the
		// empty list that eve gets when the current run has commits.
		assertNull(new CommitStatisticInfo().getCommitStatisticByAuthor("ann"));
		WorkitemStatisticInfo workitems = new WorkitemStatisticInfo();
		workitems.execute();
		assertTrue(workitems.getNewElements().isEmpty());
		assertTrue(workitems.getModifiedElements().isEmpty());
	}

	/**
	 * Sets up configuration, data providers and storage as Executor.init and Main.initPhase do,
	 * then loads the factbases the way Main.createFactbaseProvider does.
	 */
	private FactBaseProvider provider(boolean xpMode) throws Exception {
		// The configuration must be written before start, because Main.init reads it there.
		fixture.configuration(xpMode).start(false, false);
		FactoryProvider.initPermanentStorage(new File(fixture.base, "storage").getPath());
		FactBaseProvider provider = new FactBaseProvider();
		// Tests read getFactBaseData only after execute() has loaded the factbases.
		provider.execute();
		return provider;
	}

	private static FactDifferenceProcessor difference(FactBaseProvider provider, String id) throws Exception {
		// The processor works on the diff data of one factbase id, and its lists are read only
		// after execute().
		FactDifferenceProcessor res = new FactDifferenceProcessor(provider.getFactBaseData(id).getDiffData());
		res.execute();
		return res;
	}

	private static String structure(String id, String version) {
		return "<structure id=\"" + id + "\" type=\"file\">" + property("version", version) + "</structure>";
	}

	/**
	 * A commit is a structure whose id is the revision. It carries author, endRevision and comment
	 * properties, with its resource values nested inside.
	 */
	private static String commit(String revision, String author, String resources) {
		return "<structure id=\"" + revision + "\" type=\"commit\">" + property("author", author)
				+ property("endRevision", revision) + property("comment", "change " + revision) + resources
				+ "</structure>";
	}

	/**
	 * Status and line counts are written as string properties, and the resource's path serves as
	 * both its id and its value.
	 */
	private static String resource(String path, String status, int newLines, int deletedLines) {
		return "<value id=\"" + path + "\" type=\"resource\" value=\"" + path + "\">" + property("status", status)
				+ property("newLines", "" + newLines) + property("deletedLines", "" + deletedLines) + "</value>";
	}

	private static String workitem(String id, String status) {
		return "<value id=\"" + id + "\" type=\"workitem\" value=\"" + id + "\">" + property("workitemID", id)
				+ property("status", status) + "</value>";
	}

	/**
	 * The sorted ids of the elements.
	 */
	private static String ids(Collection elements) {
		// Each element is cast to IBaseElement, so the collection must hold only such elements.
		// Sorting the ids makes the string independent of iteration order.
		List res = new ArrayList();
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			res.add(((IBaseElement) iter.next()).getId());
		}
		Collections.sort(res);
		return res.toString();
	}
}
