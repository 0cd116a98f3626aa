package com.cydevia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.report.util.LinkGenerator;
import com.cydevia.svn.SVNDataProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.model.Model;
import org.apache.maven.plugin.logging.SystemStreamLog;
import org.apache.maven.project.MavenProject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

public class ConnectionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Main main;

	@After
	public void close() {
		if (main != null) {
			main.close();
		}
	}

	@Test
	public void linksUseThePortalUrl() throws Exception {
		start(new ReportFixture(tmp.getRoot()), "standalone");

		assertEquals("http://localhost/portal/workitem.jsp?project=demo&id=WI-1", LinkGenerator.getWorkitemUrl("WI-1"));
		assertEquals("http://localhost/portal/revisionDetails.jsp?rev=7", LinkGenerator.getWebClientRevisionDetailsUrl(7));
		assertEquals("http://localhost/portal/fileCompare.jsp?url=trunk/a%20b.txt&pegrev=5&endrev=5",
				LinkGenerator.getWebClientDiffUrl("trunk/a b.txt", 4, 5, 5, 'A'));
		assertEquals("http://localhost/portal/fileCompare.jsp?url=trunk/a.txt&pegrev=5&startrev=4",
				LinkGenerator.getWebClientDiffUrl("trunk/a.txt", 4, 5, 5, 'D'));
	}

	@Test
	public void svnProviderReadsTheWorkingCopy() throws Exception {
		// r1 imports trunk/a.txt, the working copy of trunk commits b.txt as r2
		FSRepositoryFactory.setup();
		SVNURL root = SVNRepositoryFactory.createLocalRepository(tmp.newFolder("repo"), true, false);
		File wc = tmp.newFolder("wc");
		SVNClientManager client = SVNClientManager.newInstance();
		try {
			File source = tmp.newFolder("source");
			Files.write(new File(source, "a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
			client.getCommitClient().doImport(source, root.appendPath("trunk", false), "r1", null, false, false,
					SVNDepth.INFINITY);
			client.getUpdateClient().doCheckout(root.appendPath("trunk", false), wc, SVNRevision.HEAD,
					SVNRevision.HEAD, SVNDepth.INFINITY, false);
			File b = new File(wc, "b.txt");
			Files.write(b.toPath(), "b".getBytes(StandardCharsets.UTF_8));
			client.getWCClient().doAdd(b, false, false, false, SVNDepth.EMPTY, false, false);
			client.getCommitClient().doCommit(new File[] { b }, false, "r2", null, null, false, false,
					SVNDepth.EMPTY);
		} finally {
			client.dispose();
		}

		start(new ReportFixture(wc), "standalone");
		SVNDataProvider svn = FactoryProvider.getDataProviderFactory().getSVNDataProvider();
		List revisions = svn.getCurrentRevisions();
		assertEquals(1, revisions.size());
		SVNDataProvider.RepositoryInfo info = (SVNDataProvider.RepositoryInfo) revisions.get(0);
		assertEquals(root.toString(), info.getUrl());
		assertEquals(1, info.getRevision());
		assertEquals(2, svn.getCurrentRevision("b.txt"));
		assertEquals("trunk/a.txt", svn.getRelativeToRepositoryRootPath("a.txt"));
		String a = new File(wc, "a.txt").getPath();
		assertEquals(root.toString() + "/trunk/a.txt", svn.getResourceUrl(a));
		assertEquals(root.toString(), svn.getRepositoryRoot(a));
		main.close();

		start(new ReportFixture(tmp.newFolder("plain")), "standalone");
		assertTrue(FactoryProvider.getDataProviderFactory().getSVNDataProvider().getCurrentRevisions().isEmpty());
	}

	@Test
	public void initReadsTheGeneralConfiguration() throws Exception {
		ReportFixture fixture = new ReportFixture(tmp.getRoot()).configuration(true);
		start(fixture, "standalone");

		assertTrue(ConfigurationProvider.getInstance().isXPReportMode());
		assertEquals("demo", FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId());
		assertTrue(new File(tmp.getRoot(), "temp").isDirectory());
		main.close();

		try {
			start(fixture, "polarion");
			fail("unknown provider mode accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("polarion"));
		}
	}

	@Test
	public void pluginDescriptorListsEveryMojoParameter() throws Exception {
		String descriptor = read("target/classes/META-INF/maven/plugin.xml");
		Matcher field = Pattern.compile("@parameter[^;]*?\\*/\\s*\\w+\\s+[\\w.]+\\s+(\\w+);")
				.matcher(read("src/main/java/com/cydevia/report/maven/QCentreRenderReportMojo.java"));
		int count = 0;
		while (field.find()) {
			count++;
			assertTrue(field.group(1), descriptor.contains("<name>" + field.group(1) + "</name>"));
		}
		assertEquals(13, count);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * Main on the fixture's folder, initialised as the mojo does.
	 */
	private void start(ReportFixture fixture, String mode) throws Exception {
		main = new Main("storage", "temp", null, null, "site", "general-configuration.xml", false, null, mode);
		MavenProject project = new MavenProject(new Model());
		project.setFile(new File(fixture.base, "pom.xml"));
		main.setMavenData(project, null, new SystemStreamLog(), new Date());
		main.init();
	}
}
