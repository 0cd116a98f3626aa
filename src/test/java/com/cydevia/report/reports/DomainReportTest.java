/*
 * Runs the report over tracker and source-check factbases and checks the pages of each domain:
 * list, diff against the previous run, trend charts, and the history file in temp. It also covers
 * the debug configuration text, the navigator links, and the copying of static resources. The
 * fixture works on the temporary root, and fixture.score(run, ...) is called for each run id that
 * should be scored before its check factbases are added. Two runs in one folder under different
 * ids give the diff and trend pages a previous run to compare with.
 */
package com.cydevia.report.reports;

import static com.cydevia.report.ReportFixture.violation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydevia.report.ReportFixture;
import com.cydevia.report.util.file.CopyResource;

public class DomainReportTest {

	private static final String[] DOMAINS = { "Release Planning", "Iteration Planning", "Schedule Control",
			"Quality Control", "Process Organization" };

	private static final String RULE = "CorrectlyCreatedUserStories";

	/**
	 * A domain's pages lie in site/<domain>/<domain>/, which is why the navigator links climb
	 * ../../ before naming a domain.
	 */
	private static final String RP = "site/Release Planning/Release Planning/";

	private static final String IP = "site/Iteration Planning/Iteration Planning/";

	/** An author's name, as the factbase holds it and as the pages show it. */
	private static final String ZOE = "Zo\u00eb &amp; Co";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The user story violation of work item id, with more "name=value" properties. */
	private static String story(String id, String author, String... more) {
		// Two slots are reserved for the work item id and title, followed by the extras, so
		// story("WI-3", "carol", "violation type=no-estimate") gives three properties.
		String[] props = new String[more.length + 2];
		props[0] = "workitemID=" + id;
		props[1] = "title=Story " + id;
		System.arraycopy(more, 0, props, 2, more.length);
		return violation("v-" + id, RULE, author, props);
	}

	/**
	 * Fails if from is absent, then cuts up to the first to after it, or to the end when to is
	 * null; if to is missing, indexOf gives -1 and substring throws.
	 */
	private static String between(String page, String from, String to) {
		int start = page.indexOf(from);
		assertTrue(from, start >= 0);
		return to == null ? page.substring(start) : page.substring(start, page.indexOf(to, start));
	}

	private static int count(String text, String part) {
		// The -1 limit keeps trailing empty pieces, so a part at the very end still counts; part
		// is a regular expression, so it must contain no special characters.
		return text.split(part, -1).length - 1;
	}

	@Test
	public void generalModeWritesListDiffAndTrendOfTwoRuns() throws Exception {
		// Run 1 has WI-1 by alice and WI-2 by bob; run 2 drops WI-1, keeps WI-2 and adds WI-3 by
		// carol, so alice is fixed, bob unchanged and carol new, as the diff checks expect.
		ReportFixture fixture = new ReportFixture(folder.getRoot());
		fixture.score("2026-11-02T10-00", new String[0][]).factbase("2026-11-02T10-00", "tracker-check",
				story("WI-1", "alice") + story("WI-2", "bob"));
		fixture.run(false, false);
		fixture.score("2026-11-09T10-00", new String[0][]).factbase("2026-11-09T10-00", "tracker-check",
				story("WI-2", "bob") + story("WI-3", "carol", "violation type=no-estimate")
						+ violation("t1", "TaskCorrectEsimation", ZOE) + violation("t2", "TaskCorrectEsimation", ZOE, "date="));
		fixture.run(false, false);

		String list = fixture.read(RP + "list.html");
		assertTrue(list, list.contains("A user story has no estimate.</a></b> Quanity: 1"));
		assertTrue(list, list.contains("A user story is not filled in correctly.</a></b> Quanity: 1"));
		assertTrue(list, list.contains("WI-3 - Story WI-3</a> has no initial estimate."));
		assertFalse(list, list.contains("WI-1"));
		// names are escaped and written in UTF-8, as the pages declare; a violation without a date
		// is listed with the dated one
		assertTrue(fixture.read(IP + "list.html").contains(">" + ZOE + "</td>"));
		assertTrue(fixture.read(IP + "diff.html").contains(ZOE));
		assertTrue(fixture.read("site/Overview/XP/team.html").contains("href=\"author-" + ZOE + ".html\">" + ZOE + "</a>"));
		assertTrue(fixture.read("site/Overview/XP/author-Zo\u00eb & Co.html").contains("Quantity: 2"));

		String diff = fixture.read(RP + "diff.html");
		assertFalse(diff, diff.contains("Configuration:"));
		assertTrue(between(diff, "Newly detected items", "Fixed items").contains("carol"));
		assertTrue(between(diff, "Fixed items", "Unchanged items").contains("alice"));
		String unchanged = between(diff, "Unchanged items", null);
		assertTrue(unchanged.contains("bob"));
		assertFalse(unchanged.contains("carol"));

		assertTrue(fixture.read(RP + "trend.html").contains("trendTotalData.xml"));
		assertTrue(new File(folder.getRoot(), RP + "trendTotalData.xml").isFile());
		String trend = fixture.read(RP + "trendModificationData.xml");
		// One item, WI-1, was fixed between the runs, so the Fixed items series holds a 1.
		assertTrue(trend, between(trend, "Fixed items", null).contains("<set value=\"1\"/>"));
		String history = fixture.read("temp/Release Planning-generalData.xml");
		// Each run adds one category to the domain history, so two runs give two.
		assertEquals(history, 2, count(history, "<category "));
		// the time period starts at the date of the previous run
		assertTrue(fixture.read("site/Overview/XP/author-bob.html").contains("assignee bob 02 Nov 2026 10:00 - "));
	}

	@Test
	public void fixedMendsHold() throws Exception {
		// the Process Organization rule comes from source-check-aggregate only; in run 2 it is both
		// unchanged (p1) and new (p2), so RuleMerger merges it through ViewRule.clone
		ReportFixture fixture = new ReportFixture(folder.getRoot());
		String p1 = violation("p1", "CodingGuidelinesExistence", "dave");
		fixture.factbase("run1", "source-check-aggregate", p1);
		// run1 gets no score call, but run2 does; p1 is in both runs, p2 only in run2.
		fixture.score("run2", new String[0][]).factbase("run2", "source-check-aggregate",
				p1 + violation("p2", "CodingGuidelinesExistence", "erin"));
		fixture.run(false, false);

		String list = fixture.read("site/Process Organization/Process Organization/list.html");
		assertTrue(list, list.contains("<b>PO10 - Coding guidelines exist</b>"));
		// p1 and p2 end up under one merged rule entry holding both violations, hence Quantity: 2.
		assertTrue(list, list.contains("Priority: 1, Quantity: 2"));
		assertFalse(list, list.contains("null - "));
	}

	@Test
	public void debugModeShowsTheRuleConfiguration() throws Exception {
		ReportFixture fixture = new ReportFixture(folder.getRoot());
		fixture.score("run1", new String[0][]).factbase("run1", "tracker-check", story("WI-1", "alice"));
		// The first flag on gives the Configuration block that the general-mode test asserts is
		// absent.
		fixture.run(true, false);

		assertTrue(fixture.read(RP + "diff.html")
				.contains("<b>Configuration:</b><br>&nbsp;&nbsp;&nbsp;&nbsp;User story type - userstory"));
	}

	@Test
	public void navigatorLinksViewsAndDomains() throws Exception {
		ReportFixture fixture = new ReportFixture(folder.getRoot());
		fixture.score("run1", new String[0][]);
		// The second flag on gives the navigator, whose links are relative to the domain page, two
		// folders below site.
		fixture.run(false, true);

		String list = fixture.read(RP + "list.html");
		assertTrue(list, list.contains("<a href=\"../../Release Planning/Release Planning/diff.html\""));
		assertTrue(list, list.contains("<a href=\"../../Release Planning/Release Planning/trend.html\""));
		assertTrue(list, list.contains("<a href=\"../../Quality Control/Quality Control/list.html\""));
	}

	@Test
	public void copyResourceCopiesEveryResource() throws Exception {
		String[] files = { "js/toggle.js", "js/selection.js", "js/resize.js", "js/highlight.js", "js/popup.js",
				"js/AC_OETags.js", "js/history.js", "css/default.css", "css/testhelp.css",
				"Charts/FC_2_3_MSLine_2.swf", "Charts/FC_2_3_Radar.swf", "test-help.html" };
		String[] images = { "local_title.jpg", "level_error.gif", "level_warning.gif", "file.gif", "minus.jpg",
				"plus.jpg", "error_log.gif", "howToFix.jpg", "minimize.gif", "maximize.gif", "help_new.gif",
				"down_arrow.jpg", "up_arrow.jpg", "artifact_package.gif", "artifact_type.gif",
				"artifact_method.gif", "artifact_component.gif", "Violation.gif", "ViolationsList.gif",
				"NoViolation.gif", "NoViolationsList.gif", "bg_footer.jpg", "f_sep.gif" };
		File target = new File(folder.getRoot(), "out");
		CopyResource.copy(target);

		for (int i = 0; i < files.length; i++) {
			// File.length() is 0 for a missing file, so this one check requires each file both to
			// exist and to be non-empty.
			assertTrue(files[i], new File(target, files[i]).length() > 0);
		}
		for (int i = 0; i < images.length; i++) {
			assertTrue(images[i], new File(target, "images/" + images[i]).length() > 0);
		}
	}
}
