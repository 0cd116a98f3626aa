/*
 * Checks that a report started through ReportFixture builds its portal links from the configured
 * portal URL and loads the general configuration into the shared providers. Each test starts Main
 * through the fixture, and the After method closes it so that no test's Main is still open when
 * the next test starts.
 */
package com.cydevia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.report.util.LinkGenerator;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ReportFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new ReportFixture(tmp.getRoot());
	}

	@After
	public void close() {
		fixture.close();
	}

	@Test
	public void linksUseThePortalUrl() throws Exception {
		fixture.start(false, false);

		assertEquals("http://localhost/portal/workitem.jsp?project=demo&id=WI-1", LinkGenerator.getWorkitemUrl("WI-1"));
		assertEquals("http://localhost/portal/revisionDetails.jsp?rev=7", LinkGenerator.getWebClientRevisionDetailsUrl(7));
		// With change kind 'A' the expected diff URL carries only the end revision, and the space
		// in the path shows as %20; with 'D' it carries start revision 4 instead of the end
		// revision.
		assertEquals("http://localhost/portal/fileCompare.jsp?url=trunk/a%20b.txt&pegrev=5&endrev=5",
				LinkGenerator.getWebClientDiffUrl("trunk/a b.txt", 4, 5, 5, 'A'));
		assertEquals("http://localhost/portal/fileCompare.jsp?url=trunk/a.txt&pegrev=5&startrev=4",
				LinkGenerator.getWebClientDiffUrl("trunk/a.txt", 4, 5, 5, 'D'));
	}

	@Test
	public void initReadsTheGeneralConfiguration() throws Exception {
		// The configuration is rewritten with XP report mode on before start, because Main.init
		// runs inside start.
		fixture.configuration(true).start(false, false);

		assertTrue(ConfigurationProvider.getInstance().isXPReportMode());
		assertEquals("demo", FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId());
		assertTrue(new File(tmp.getRoot(), "temp").isDirectory());
	}
}
