/*
 * Each test writes a score factbase for run1, adds layout or test-result factbases and runs the
 * whole report with the navigator on. It then reads the generated HTML under site/Overview/XP. The
 * assertions check the links from one page level to the next, the formatted figures, and that the
 * pages of separate layout projects stay apart. find() matches against the page with all white
 * space removed, count() counts tag matches by splitting, and stackTraces() gathers the pages a
 * test case page links to.
 */
package com.cydevia.report.html.view.hierarchicalview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydevia.report.ReportFixture;

/**
 * The hierarchical, test result and commit activity views of Overview/XP, through full report
 * runs on stored layout and test-result factbases.
 */
public class HierarchyTest {

	private static final String XP = "site/Overview/XP/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Locale locale;

	@Before
	public void fixLocale() {
		// Percentages are formatted in the default locale: "75%".
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@After
	public void restoreLocale() {
		// Putting the saved locale back keeps the US default from affecting later tests in the
		// same JVM.
		Locale.setDefault(locale);
	}

	@Test
	public void hierarchyPagesShowFiguresAndLinkDownToMethods() throws Exception {
		// layout("0.75") gives src/main/java a line rate of 0.75, which the top page is expected
		// to show as 75%.
		ReportFixture fx = fixture().factbase("run1", "java-layout", layout("0.75"));
		// An empty file is created before the run so the package page has a coverage report to
		// link to, which is checked below.
		fx.write("site/cb/frame-summary-com.acme.html", "");
		fx.run(false, true);
		String dir = XP + "hierarchy/src/main/java/";

		String top = fx.read(XP + "hierarchical.html");
		assertTrue(top.contains("hierarchy/src/main/java/src_main_java.html"));
		assertTrue(top.contains("75%"));
		assertTrue(find(top, ">2.3</td>")); // complexity, truncated to two decimals
		String folder = fx.read(dir + "src_main_java.html");
		assertTrue(folder.contains("90%")); // test checks: 1 of 10 methods violates
		assertTrue(folder.contains("hierarchy/src/main/java/com.acme.html"));
		String pack = fx.read(dir + "com.acme.html");
		assertTrue(pack.contains("hierarchy/src/main/java/com.acme.Parser.html"));
		// the package's own coverage report, where there is one
		assertTrue(pack.contains("/cb/frame-summary-com.acme.html"));
		String type = fx.read(dir + "com.acme.Parser.html");
		// Parser's own line rate of 0.6 is expected as 60%.
		assertTrue(type.contains("60%"));
		// A method page is named from the type's full name, the method name and its start and end
		// lines, as in com.acme.Parser.parse_10-20.html.
		assertTrue(type.contains("hierarchy/src/main/java/com.acme.Parser.parse_10-20.html"));
		// The XML parser turns the escaped attribute back into Map<String, List<Integer>>, so the
		// page must escape the angle brackets again in the link text.
		assertTrue(type.contains(">parse(String, Map&lt;String, List&lt;Integer&gt;&gt;)</a>"));
		String method = fx.read(dir + "com.acme.Parser.parse_10-20.html");
		// The method's own line rate of 0.25 gives 25%, and com.acme.ParserTest comes from its
		// test-method fact.
		assertTrue(method.contains("25%"));
		assertTrue(method.contains("parse(String, Map&lt;String, List&lt;Integer&gt;&gt;)"));
		assertTrue(method.contains("com.acme.ParserTest"));
		// every row and table that a page opens is closed
		String[] pages = { folder, pack, type, method };
		for (int i = 0; i < pages.length; i++) {
			// The opening tag patterns require a space or > after the name, so longer tag names
			// that begin with tr or table are not counted.
			assertEquals(count(pages[i], "<tr[ >]"), count(pages[i], "</tr>"));
			assertEquals(count(pages[i], "<table[ >]"), count(pages[i], "</table>"));
		}
	}

	@Test
	public void testResultsListSuitesAndLinkFailuresToStackTraces() throws Exception {
		// The ParserTest suite has two failing cases, both named testBad. The added LexerTest
		// suite has one case without a result property.
		ReportFixture fx = fixture().factbase("run1", "test-result", testResult("expected 3 but was 4")
				+ structure("test-suite", "s2", p("name", "com.acme.LexerTest")
						+ structure("test-case", "c4", p("name", "testLex"))));
		fx.run(false, true);

		assertTrue(fx.read(XP + "testSuite.html").contains("testCase.html#com.acme.ParserTest"));
		// two failing cases of one name get a page each
		String pages = stackTraces(fx, "testCase.html");
		assertTrue(pages.contains("expected 3 but was 4"));
		assertTrue(pages.contains("boom"));
		// each suite's pane has an id of its own for its collapse control
		Matcher pane = Pattern.compile("<div id=\"([^\"]+)\\.pane\"").matcher(fx.read(XP + "testCase.html"));
		assertTrue(pane.find());
		String first = pane.group(1);
		assertTrue(pane.find());
		assertFalse(first.equals(pane.group(1)));
	}

	@Test
	public void commitPagesShowAuthorsAndTheirShare() throws Exception {
		// A second source folder, src/test/java, has no author-commit fact, so it has no commit
		// data.
		String noCommits = structure("java-source-folder", "sf2", p("path", "src/test/java"));
		ReportFixture fx = fixture().factbase("run1", "java-layout", layout("0.75") + noCommits);
		fx.run(false, true);

		String top = fx.read(XP + "commit-activity.html");
		assertTrue(top.contains("commit/src/main/java/src_main_java.html"));
		assertTrue(find(top, "src/main/java</td>.*?>2</td>.*?>2</td>.*?>4</td>"));
		// a folder without commit data gets a row saying so and no pages
		assertTrue(top.contains("There's no commit activity data"));
		assertFalse(new File(fx.base, XP + "commit/src/test/java").exists());

		String folder = fx.read(XP + "commit/src/main/java/src_main_java.html");
		assertTrue(folder.contains("commit/src/main/java/com.acme.html"));
		String pack = fx.read(XP + "commit/src/main/java/com.acme.html");
		// "alice, bob" is expected from the Parser type's author-commit value.
		assertTrue(pack.contains("alice, bob"));
		// alice committed to 3 of the 4 processed classes (75%) and bob to 1 of 4 (25%).
		assertTrue(find(pack, "alice</td>.*?75%"));
		assertTrue(find(pack, "bob</td>.*?25%"));
	}

	@Test
	public void multiRepositoryProjectsKeepTheirOwnPages() throws Exception {
		ReportFixture fx = fixture();
		// Two layout projects share one source-settings file. sourceSettings must be set before
		// run, because start passes it to Main.
		fx.write("source-settings.xml", "<source-settings><layout-project id=\"core\" artifact-id=\"demo-core\"/>"
				+ "<layout-project id=\"web\" artifact-id=\"demo-web\"/></source-settings>");
		fx.sourceSettings = "source-settings.xml";
		String core = " layout-project=\"core\" artifact-id=\"demo-core\"";
		String web = " layout-project=\"web\" artifact-id=\"demo-web\"";
		// Both projects get the same layout apart from the folder line rate, so 75% and 35% show
		// which project a page belongs to.
		fx.factbase("run1", "java-layout-core", core, layout("0.75"));
		fx.factbase("run1", "java-layout-web", web, layout("0.35"));
		fx.factbase("run1", "test-result-core", core, testResult("core failed"));
		fx.factbase("run1", "test-result-web", web, testResult("web failed"));
		fx.run(false, true);

		// the same folder, package and suite names of two projects keep their own pages
		assertTrue(fx.read(XP + "hierarchy/demo-core/src/main/java/src_main_java.html").contains("75%"));
		// Hierarchy and commit pages are kept apart by an artifact-id folder, and each test case
		// page takes the artifact id as a suffix.
		assertTrue(fx.read(XP + "hierarchy/demo-web/src/main/java/src_main_java.html").contains("35%"));
		assertTrue(new File(fx.base, XP + "commit/demo-web/src/main/java/com.acme.html").isFile());
		String suites = fx.read(XP + "testSuite.html");
		assertTrue(suites.contains("testCase-demo-core.html#com.acme.ParserTest"));
		assertTrue(suites.contains("testCase-demo-web.html#com.acme.ParserTest"));
		// Only the stack trace pages linked from the web test case page are read, so they must
		// hold "web failed" and not "core failed".
		String webPages = stackTraces(fx, "testCase-demo-web.html");
		assertTrue(webPages.contains("web failed"));
		assertFalse(webPages.contains("core failed"));
	}

	@Test
	public void viewsWithoutFactbasesStillWritePages() throws Exception {
		ReportFixture fx = fixture();
		// Only the score factbase exists, so each view is expected to write its top page with its
		// empty-state text.
		fx.run(false, true);

		assertTrue(fx.read(XP + "hierarchical.html").contains("No items detected"));
		assertTrue(fx.read(XP + "testSuite.html").contains("No items detected"));
		assertTrue(fx.read(XP + "commit-activity.html").contains("There's no data"));
	}

	private ReportFixture fixture() throws Exception {
		ReportFixture fx = new ReportFixture(tmp.getRoot());
		// With an empty rules array, score adds no rule values, so each of its five reports
		// carries only its score and domain name properties.
		fx.score("run1", new String[0][]);
		return fx;
	}

	/**
	 * Layout body: src/main/java (line rate as given) / com.acme / com.acme.Parser / parse(String),
	 * with coverage, test-check and author-commit facts.
	 */
	private static String layout(String folderLineRate) {
		String method = structure("java-method", "m", p("name", "parse") + p("start-line", "10")
				+ p("end-line", "20") + p("parameters", "String, Map&lt;String, List&lt;Integer&gt;&gt;")
				+ fact("test-coverage", "0", p("line-rate", "0.25") + p("branch-rate", "0"))
				+ fact("not-covered", "true", "") + fact("indirectly-tested", "false", "")
				+ fact("test-first", "false", "")
				+ structure("test-methods", "tms",
						fact("test-method", "testParse", p("test-class", "com.acme.ParserTest"))));
		String type = structure("java-type", "t", p("full-name", "com.acme.Parser") + metrics("0.6", 1, 4)
				+ fact("author-commit", "alice, bob", "") + method);
		String pack = structure("java-package", "pk", p("full-name", "com.acme") + metrics("0.65", 1, 5)
				+ authors("com.acme") + type);
		return structure("java-source-folder", "sf", p("path", "src/main/java")
				+ metrics(folderLineRate, 1, 10) + authors("src/main/java") + pack);
	}

	/** Coverage and the three test checks of a folder, package or type. */
	private static String metrics(String lineRate, int violated, int methods) {
		// All three test checks get the same counts. For the folder, 1 violated of 10 methods
		// gives (10 - 1) / 10 = 90%.
		String counts = p("violated-method-count", "" + violated) + p("method-count", "" + methods);
		return fact("test-coverage", "0", p("line-rate", lineRate) + p("branch-rate", "0.5") + p("complexity", "2.3"))
				+ fact("not-covered", "0", counts) + fact("indirectly-tested", "0", counts)
				+ fact("test-first", "0", counts);
	}

	/** alice committed to 3 and bob to 1 of 4 processed classes. */
	private static String authors(String name) {
		String authors = "alice:3,bob:1";
		return fact("author-commit", "0", p("name", name) + p("processed-classes", "4")
				+ p("direct-processed-classes", "4") + p("authors", authors) + p("direct-authors", authors));
	}

	/** One suite: a success, a failure with the message, and an error of the same name. */
	private static String testResult(String message) {
		return structure("test-suite", "s", p("name", "com.acme.ParserTest") + p("time", "0.125")
				+ structure("test-case", "c1", p("name", "testParse") + p("time", "0.1"))
				+ structure("test-case", "c2", p("name", "testBad") + p("result", "failure")
						+ p("exception-type", "junit.framework.AssertionFailedError") + p("message", message))
				+ structure("test-case", "c3", p("name", "testBad") + p("result", "error")
						+ p("exception-type", "java.lang.IllegalStateException") + p("message", "boom")));
	}

	private static String structure(String type, String id, String body) {
		return "<structure id=\"" + id + "\" type=\"" + type + "\">" + body + "</structure>";
	}

	private static String fact(String type, String value, String properties) {
		return "<value id=\"" + type + "\" type=\"" + type + "\" value=\"" + value + "\">" + properties + "</value>";
	}

	private static String p(String name, String value) {
		return ReportFixture.property(name, value);
	}

	/** The regular expression matches the page with all white space removed. */
	private static boolean find(String page, String regex) {
		// Patterns must be written without spaces, as in "src/main/java</td>", because every white
		// space character in the page is removed before matching.
		return Pattern.compile(regex, Pattern.DOTALL).matcher(page.replaceAll("\\s+", "")).find();
	}

	private static int count(String page, String regex) {
		// With limit -1, split keeps trailing empty pieces, so a match at the very end still
		// counts. For example, "a<tr>b<tr>" splits into 3 pieces, giving 2 matches.
		return page.split(regex, -1).length - 1;
	}

	/** The stack trace pages that the test case page links to, one after the other. */
	private static String stackTraces(ReportFixture fx, String testCasePage) throws Exception {
		StringBuffer res = new StringBuffer();
		// Stack trace links start with "stackTrace~". Each linked page is read and appended, so a
		// test can search all of them at once.
		Matcher link = Pattern.compile("href=\"(stackTrace~[^\"]+)\"").matcher(fx.read(XP + testCasePage));
		while (link.find()) {
			res.append(fx.read(XP + link.group(1)));
		}
		return res.toString();
	}
}
