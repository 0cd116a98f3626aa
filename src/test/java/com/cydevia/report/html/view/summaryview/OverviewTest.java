/*
 * Runs the whole report through ReportFixture and checks the summary pages. Each test builds score
 * and check factbases as XML strings under one run id, calls run, then searches the written HTML
 * and XML files for expected text. The helpers nest their output: rule elements go inside a report
 * element, and fixture() wraps the reports in a Total element. It writes that as the score-check
 * factbase, next to a tracker-check factbase. Tests write any further factbases before calling
 * run, since only then can they affect its pages. One test checks how an author's violations are
 * ordered, without running the report.
 */
package com.cydevia.report.html.view.summaryview;

import static com.cydevia.report.ReportFixture.property;
import static com.cydevia.report.ReportFixture.violation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydevia.report.ReportException;
import com.cydevia.report.ReportFixture;
import com.cydevia.report.html.view.teamview.SummarizedTeamAuthorInfo;
import com.cydevia.report.html.view.teamview.TeamViolation;

/**
 * The Summary domain: XP compliance overview, rule and manual check detail pages, team pages.
 */
public class OverviewTest {

	/**
	 * A fresh temporary folder for each test; each test creates its own "project" folder in it, so
	 * files from one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every factbase of a test is written under this one run id, so the report reads them as a
	 * single run.
	 */
	private static final String RUN = "r1";

	/** A rule element of the score factbase: id, type, score, level and more "name=value" properties. */
	private static String rule(String id, String type, String score, int level, String... properties) {
		// The score is a decimal string such as "0.57", which the pages show as 57%; "-1" is used
		// for a rule with no score, as in the unscored-rule test.
		StringBuffer res = new StringBuffer("<value id=\"" + id + "\" type=\"" + type + "\" value=\"" + score + "\">");
		// The level property always comes first, then the extra properties in the order they are
		// passed.
		res.append(property("level", String.valueOf(level)));
		for (int i = 0; i < properties.length; i++) {
			// The limit of 2 keeps any further '=' in the value, so "a=b=c" gives name "a" and
			// value "b=c"; an argument with no '=' leaves pair with one element, and pair[1]
			// throws ArrayIndexOutOfBoundsException.
			String[] pair = properties[i].split("=", 2);
			res.append(property(pair[0], pair[1]));
		}
		return res.append("</value>").toString();
	}

	/** A report element of the score factbase holding the given rules. */
	private static String report(String name, String score, String... rules) {
		// The name serves as both the id and the domainName, and every test report carries the
		// same three level-score values: 0.4, 0.6 and 0.8.
		StringBuffer res = new StringBuffer("<value id=\"" + name + "\" value=\"" + score + "\">");
		res.append(property("domainName", name)).append(property("level-score1", "0.4"))
				.append(property("level-score2", "0.6")).append(property("level-score3", "0.8"));
		for (int i = 0; i < rules.length; i++) {
			res.append(rules[i]);
		}
		return res.append("</value>").toString();
	}

	/**
	 * The Total element is scored 0.55; the tracker-check factbase gives UserStoriesExistence two
	 * violations, by alice and bob, which its detail page later counts as 2.
	 */
	private ReportFixture fixture(String... reports) throws Exception {
		ReportFixture fixture = new ReportFixture(tmp.newFolder("project"));
		StringBuffer body = new StringBuffer("<value id=\"Total\" value=\"0.55\">");
		for (int i = 0; i < reports.length; i++) {
			body.append(reports[i]);
		}
		fixture.factbase(RUN, "score-check", body.append("</value>").toString());
		fixture.factbase(RUN, "tracker-check", "<structure id=\"tracker\" type=\"tracker\">"
				+ violation("v1", "UserStoriesExistence", "alice") + violation("v2", "UserStoriesExistence", "bob")
				+ "</structure>");
		return fixture;
	}

	@Test
	public void overviewListsReportRulesByLevelAndWritesTheirDetailPages() throws Exception {
		// Release Planning has one level-1 rule and two level-2 rules; ReleasePlanExistence scores
		// 0 and is the precondition that the CurrentReleasePlanning page lists.
		ReportFixture fixture = fixture(
				report("Release Planning", "0.58",
						rule("UserStoriesExistence", "execution", "0.3", 1, "S=17"),
						rule("CurrentReleasePlanning", "execution", "0.57", 2),
						rule("ReleasePlanExistence", "execution", "0", 2)),
				report("Iteration Planning", "0.4", rule("TaskExistence", "execution", "0.8", 3)),
				// Level 3 of Quality Control is obsolete: neither listed nor given a page.
				report("Quality Control", "0.5", rule("test-first", "execution", "0", 3),
						rule("TestSuccessRatio", "execution", "0.5", 2)));
		// This surefire violation of TestSuccessRatio, for bob, is what the last assertion finds
		// on that rule's detail page.
		fixture.factbase(RUN, "surefire-result", violation("s1", "TestSuccessRatio", "bob", "name=testLex",
				"suite-name=com.acme.ParserTest$Lexer", "source-prefix=/"));
		// Both flags are false here, unlike the debug and navigator runs of the domain report
		// tests; the returned folder is what the existence checks below resolve paths against.
		File html = fixture.run(false, false);

		String index = fixture.read("site/index.html");
		assertTrue(index.contains("RP - Release Planning"));
		assertTrue(index.contains("Release Planning_level1_UserStoriesExistence"));
		assertTrue(index.contains("Release Planning_level2_CurrentReleasePlanning"));
		assertTrue(index.contains("Iteration Planning_level3_TaskExistence"));
		assertTrue(index.contains("xp-details/CurrentReleasePlanning.html"));
		// The page is cut at the rule's row id and then at the next </tr>, so the title and 57%
		// checks match only inside that one row and can't pass on text found elsewhere.
		String row = index.substring(index.indexOf("Release Planning_level2_CurrentReleasePlanning"));
		assertTrue(row.substring(0, row.indexOf("</tr>")).contains("RP5 - The current release is planned"));
		assertTrue(row.substring(0, row.indexOf("</tr>")).contains("57%"));
		assertFalse(index.contains("QC6 - "));
		assertFalse(new File(html, "xp-details/test-first.html").exists());
		// The radar data has one category per domain, and the domain score becomes a whole
		// percent: report score "0.58" gives set value 58.
		String radar = fixture.read("site/radar-Data.xml");
		assertTrue(radar.contains("<category label=\"RP - Release Planning\"/>"));
		assertTrue(radar.contains("<set value=\"58\"/>"));
		assertTrue(new File(html, "Overview/XP/XPlist.html").exists());

		// Top items: the zero score rule comes before the lower-level rule scoring 0.3; 0.57 stays out.
		String top = index.substring(index.indexOf("top.items.table"));
		assertTrue(top.indexOf("top.row_0") < top.indexOf("RP8 - "));
		assertTrue(top.indexOf("RP8 - ") < top.indexOf("top.row_1"));
		assertTrue(top.indexOf("top.row_1") < top.indexOf("RP1 - "));
		assertFalse(top.contains("RP5 - "));

		// Detail page: violations and settings with the parameter value from the score fact.
		String detail = fixture.read("site/xp-details/UserStoriesExistence.html");
		assertTrue(detail.contains("RP1 - User stories exist"));
		assertTrue(detail.contains("Total violations count: 2"));
		// The formula text is HTML-escaped, so its '>' appears in the page as &gt;.
		assertTrue(detail.contains("score = 100 if S &gt; 0, otherwise 0"));
		assertTrue(detail.contains("S - Number of user stories."));
		// S=17, passed to rule(), must show in the settings table beside the parameter's
		// description; the text is cut at the first </table> after it, so the 17 has to be in that
		// table.
		String parameter = detail.substring(detail.indexOf("S - Number of user stories."));
		assertTrue(parameter.substring(0, parameter.indexOf("</table>")).contains("17"));
		assertTrue(detail.contains("There are no preconditions"));
		// outside debug mode too, the rule texts get the values of the rule settings
		assertTrue(detail.contains("work items of type <i>User Story</i>."));
		// A scored rule has no N/A reason line; detailPageGivesTheReasonOfAnUnscoredRule covers
		// where that line appears.
		assertFalse(detail.contains("N/A Reason"));

		// Preconditions: listed when the precondition rule is scored, left out otherwise.
		String current = fixture.read("site/xp-details/CurrentReleasePlanning.html");
		// ReleasePlanExistence was scored 0, so it is listed as a precondition, with an empty list
		// of items.
		assertTrue(current.contains("precondition_ReleasePlanExistence"));
		assertTrue(current.contains("No items found"));
		String task = fixture.read("site/xp-details/TaskExistence.html");
		// The score factbase has no CurrentIterationPlanning rule, so TaskExistence shows neither
		// that precondition nor the no-preconditions text.
		assertFalse(task.contains("precondition_CurrentIterationPlanning"));
		assertFalse(task.contains("There are no preconditions"));

		// Manual checks: a row and a page for each of the nine.
		String[] manual = { "UseSimpleDesign", "UseRefactor", "CRCCards", "NoAddedFunctionality", "OptimizeLast",
				"DailyStandupMeetings", "PairProgrammimg", "SequentialIntegration", "NoOvertime" };
		// Each check name is passed as the assertion message, so a failure names the missing row
		// or page.
		for (int i = 0; i < manual.length; i++) {
			assertTrue(manual[i], index.contains("xp-details/" + manual[i] + ".html"));
			assertTrue(manual[i], new File(html, "xp-details/" + manual[i] + ".html").exists());
		}
		assertTrue(fixture.read("site/xp-details/UseSimpleDesign.html").contains("Design is kept simple"));

		// a nested test class keeps its name in the description
		assertTrue(fixture.read("site/xp-details/TestSuccessRatio.html")
				.contains(">testLex</a> in suite com.acme.ParserTest$Lexer did not pass"));
	}

	@Test
	public void xpModeListsTheCurrentFactsWithoutObsoleteRules() throws Exception {
		// test-first is a level-3 Quality Control rule; even with a violation in test-check, it
		// must stay out of the XP list.
		ReportFixture fixture = fixture(report("Quality Control", "0.5",
				rule("CreateAcceptanceTest", "execution", "0.5", 2), rule("test-first", "execution", "0", 3)));
		// With configuration(true), the later assertions find no domain report folder and no
		// history file written.
		fixture.configuration(true);
		fixture.factbase(RUN, "tracker-check",
				violation("a1", "CreateAcceptanceTest", "alice", "workitemID=WI-4", "title=Story WI-4"));
		fixture.factbase(RUN, "test-check", violation("t1", "test-first", "bob"));
		File html = fixture.run(false, false);

		String list = fixture.read("site/Overview/XP/XPlist.html");
		// The count is checked only in the Quality Control row, where CreateAcceptanceTest's
		// single violation gives 1 and test-first's violation is left out.
		String qc = list.substring(list.indexOf("QC - Quality Control</a>"));
		assertTrue(qc.substring(0, qc.indexOf("</tr>")).contains("<b>1</b>"));
		assertTrue(list.contains("WI-4 - Story WI-4"));
		assertFalse(list.contains("QC6 - "));
		// no domain report is written, and the trend history is left as it is
		assertFalse(new File(html, "Quality Control").exists());
		// fixture.base is the project folder; in general mode a run adds to this per-domain
		// history file, as DomainReportTest shows.
		assertFalse(new File(fixture.base, "temp/Quality Control-generalData.xml").exists());
	}

	@Test
	public void detailPageGivesTheReasonOfAnUnscoredRule() throws Exception {
		// All three rules have score -1 and a different type, and the type picks the reason: skip
		// and error get fixed texts, while rule-precondition-error takes the text of its
		// rule-precondition-error-reason property.
		ReportFixture fixture = fixture(report("Release Planning", "-1",
				rule("UserStoriesExistence", "skip", "-1", 1),
				rule("CurrentReleasePlanning", "error", "-1", 1),
				rule("ReleasePlanExistence", "rule-precondition-error", "-1", 1,
						"rule-precondition-error-reason=No release plan factbase")));
		fixture.run(false, false);

		assertTrue(fixture.read("site/xp-details/UserStoriesExistence.html").contains("N/A Reason:</b> Rule is skiped"));
		assertTrue(fixture.read("site/xp-details/CurrentReleasePlanning.html")
				.contains("N/A Reason:</b> Rule execution error. See build log for details"));
		assertTrue(fixture.read("site/xp-details/ReleasePlanExistence.html")
				.contains("N/A Reason:</b> No release plan factbase"));
	}

	@Test
	public void authorPagesShowCommitsAndWorkItems() throws Exception {
		ReportFixture fixture = fixture(report("Release Planning", "0.3",
				rule("UserStoriesExistence", "execution", "0.3", 1)));
		fixture.factbase(RUN, "commit-factbse", "<structure id=\"log\" type=\"log\">"
				+ "<structure id=\"c42\" type=\"commit\">" + property("author", "alice")
				+ property("endRevision", "42") + property("comment", "Add stories &amp; tasks")
				+ resource("a", "Added", "7", "0", "src/New.java")
				+ resource("m", "Modified", "3", "2", "src/Old.java") + "</structure>"
				+ "<structure id=\"c43\" type=\"commit\">" + property("author", "bob")
				+ property("endRevision", "43") + property("comment", "Bob commit") + "</structure>"
				+ "</structure>");
		// w1 has status new and w2 changed, which places them before and after the Changed
		// workitems heading on the manager page.
		fixture.factbase(RUN, "workitem-factbse", "<structure id=\"wis\" type=\"workitems\">"
				+ workitem("w1", "new", "WI-1", "Write stories", "2026-12-01")
				+ workitem("w2", "changed", "WI-2", "Plan release", "2026-12-02") + "</structure>");
		File html = fixture.run(false, false);

		String team = fixture.read("site/Overview/XP/team.html");
		assertTrue(team.contains("href=\"author-alice.html\""));
		assertTrue(team.contains("href=\"author-bob.html\""));
		assertTrue(new File(html, "Overview/XP/resources.html").exists());
		assertTrue(new File(html, "Overview/XP/reports.html").exists());
		String page = fixture.read("site/Overview/XP/author-alice.html");
		assertTrue(page.contains("RP1 - User stories exist"));
		assertTrue(page.contains("The project has no user stories."));
		// alice's commit comment is missing from the web author page but present in its e-mail
		// copy below.
		assertFalse(page.contains("Add stories"));

		// The e-mail copy of the author page holds the author's commits only.
		String mail = fixture.read("temp/AuthorEmailInfo/author-alice.html");
		// Splitting on the comment and subtracting one counts how often it appears, so the commit
		// must be listed exactly once.
		assertEquals(1, mail.split("Comment: Add stories &amp; tasks").length - 1);
		assertTrue(mail.contains("New resources: 1, Modified resources: 1, Deleted resources: 0"));
		assertTrue(mail.contains("New lines: 10, Deleted lines: 2"));
		assertTrue(mail.contains("[A] "));
		assertTrue(mail.contains("src/New.java"));
		assertFalse(mail.contains("Bob commit"));

		// The e-mail copy of the team page holds the work items, new and changed.
		String manager = fixture.read("temp/AuthorEmailInfo/manager.html");
		String changed = manager.substring(manager.indexOf("Changed workitems"));
		assertTrue(manager.indexOf("WI-1 - Write stories") < manager.indexOf("Changed workitems"));
		assertTrue(changed.contains("WI-2 - Plan release"));
		assertTrue(changed.contains("2026-12-02"));
		assertTrue(manager.contains("Add stories &amp; tasks"));
	}

	@Test
	public void mostImportantTakesTheHighestPriorities() throws Exception {
		// the author's violations are kept in a hash set, in no fixed order
		SummarizedTeamAuthorInfo author = new SummarizedTeamAuthorInfo("zoe");
		for (int i = 0; i < 20; i++) {
			// Twenty level-1 unchanged violations all titled IP8, so rows 3 to 5 may be any of
			// them, and only the third title is checked.
			author.addViolation(new TeamViolation(null, "Iteration Planning", 1, TeamViolation.TYPE_UNCHANGED, "IP8", null));
		}
		author.addViolation(new TeamViolation(null, "Schedule Control", 3, TeamViolation.TYPE_UNCHANGED, "SC1", null));
		author.addViolation(new TeamViolation(null, "Quality Control", 3, TeamViolation.TYPE_UNCHANGED, "QC2", null));
		author.addViolation(new TeamViolation(null, "Quality Control", 3, TeamViolation.TYPE_NEW, "QC4", null));

		// At most 5 unchanged violations are asked for: the two level-3 ones come first, in either
		// order since the set keeps none, then IP8 entries; QC4 is new, so it is left out.
		List top = new ArrayList(author.getViolationsByStatus(TeamViolation.TYPE_UNCHANGED, 5));
		assertEquals(5, top.size());
		String first = ((TeamViolation) top.get(0)).getTitle() + ((TeamViolation) top.get(1)).getTitle();
		assertTrue(first, first.equals("SC1QC2") || first.equals("QC2SC1"));
		assertEquals("IP8", ((TeamViolation) top.get(2)).getTitle());
	}

	/**
	 * Every resource goes from revision 41 to 42 under /trunk/; its status word decides whether
	 * the e-mail copy counts it as new or modified, and Added shows as [A].
	 */
	private static String resource(String id, String status, String newLines, String deletedLines, String path) {
		return "<value id=\"" + id + "\" type=\"resource\" value=\"\">" + property("status", status)
				+ property("newLines", newLines) + property("deletedLines", deletedLines)
				+ property("startRevision", "41") + property("endRevision", "42")
				+ property("repositoryRelativePath", "/trunk/" + path) + property("resourcePath", path) + "</value>";
	}

	/**
	 * The status, new or changed, sorts the item into the manager page's sections, and updated is
	 * the date shown beside a changed item.
	 */
	private static String workitem(String id, String status, String workitemId, String title, String updated) {
		return "<value id=\"" + id + "\" type=\"workitem\" value=\"\">" + property("status", status)
				+ property("workitemID", workitemId) + property("title", title) + property("updated", updated)
				+ "</value>";
	}

	@Test
	public void missingScoreFactbaseFailsNamingTheProject() throws Exception {
		ReportFixture fixture = new ReportFixture(tmp.newFolder("project"));
		// The only factbase written is an empty tracker-check one, so the run has no score-check
		// factbase, and the error text must name it and contain "demo".
		fixture.factbase(RUN, "tracker-check", "");
		try {
			fixture.run(false, false);
			// fail throws AssertionError, which the ReportException handler does not catch, so a
			// run that succeeds fails the test.
			fail("the run must fail without a score-check factbase");
		} catch (ReportException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("score-check"));
			assertTrue(e.getMessage(), e.getMessage().contains("demo"));
		}
	}
}
