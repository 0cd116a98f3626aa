/*
 * Checks how rule settings are read: parameters resolved by refid, nested parameters, error
 * reports for bad settings, and placeholder replacement in rule texts. ruleSettings() writes
 * rule-settings.xml into a rules folder and returns that folder for
 * RuleConfigurationProvider.init. The After method closes the fixture and clears
 * RuleConfigurationProvider.provider, so no test sees the rule settings loaded by another.
 */
package com.cydevia.report.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydevia.report.ReportException;
import com.cydevia.report.ReportFixture;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ReportFixture fixture;

	@Before
	public void writeConfiguration() throws Exception {
		fixture = new ReportFixture(tmp.getRoot());
	}

	@After
	public void close() {
		fixture.close();
		RuleConfigurationProvider.provider = null;
	}

	@Test
	public void ruleParametersResolveRefidAndNestOnce() throws Exception {
		RuleConfigurationProvider.init(ruleSettings());

		// The first type parameter has only a refid. It takes name, value, displayName and
		// cydevia-id from the common-configuration parameter "story", but keeps its own id "type".
		RuleParameterConfiguration root = root("R");
		RuleParameterConfiguration type = (RuleParameterConfiguration) root.getChildren().get(0);
		assertEquals("type", type.getId());
		assertEquals("Story type", type.getName());
		assertEquals("userstory", type.getValue());
		assertEquals("Story", type.getDisplayName());
		assertEquals("work-item-type", type.getCydeviaId());

		// outer[inner=v], with inner attached to outer only
		RuleParameterConfiguration nested = root("N");
		assertEquals(1, nested.getChildren().size());
		RuleParameterConfiguration outer = (RuleParameterConfiguration) nested.getChildren().get(0);
		assertEquals("outer", outer.getId());
		assertFalse(outer.isLeaf());
		assertEquals(1, outer.getChildren().size());
		RuleParameterConfiguration inner = (RuleParameterConfiguration) outer.getChildren().get(0);
		assertEquals("inner", inner.getId());
		assertEquals("v", inner.getValue());
	}

	@Test
	public void settingsErrorsFail() throws Exception {
		fixture.start(false, false);
		// With init(null), asking for a rule that has no settings is expected to throw a
		// ReportException whose message names the rule.
		ReportSettingsConfigurationProvider.init(null);
		try {
			ReportSettingsConfigurationProvider.getInstance().getRuleConfiguration("NoSuchRule");
			fail("unknown rule accepted");
		} catch (ReportException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NoSuchRule"));
		}

		// This file lies at the temp root rather than in rules/ and has no common-configuration,
		// so reading that folder is expected to fail with a message naming the missing element.
		fixture.write("rule-settings.xml", "<process-audit><rule rule-id=\"R\"/></process-audit>");
		try {
			RuleConfigurationProvider.init(tmp.getRoot().getPath());
			fail("rule settings without common-configuration accepted");
		} catch (ReportException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("common-configuration"));
		}
	}

	@Test
	public void placeholdersTakeTheRuleSettingsValues() throws Exception {
		fixture.start(false, false);
		RuleConfigurationProvider.init(ruleSettings());
		// Expected: ${parameter-min} becomes 5, and multi-parameter joins both type values with ",
		// " and wraps each in <i>. ${parameter-type} gives only the first type. The value
		// userstory shows as "User Story", its option name in general-configuration.xml, not the
		// displayName "Story".
		String text = "At least ${parameter-min} of ${multi-parameter(', ','italic','type')}; ${parameter-type}";

		assertEquals("At least 5 of <i>User Story</i>, <i>Bug</i>; User Story",
				new ParameterReplacementHelper().processReplacements(text, "R"));
	}

	private RuleParameterConfiguration root(String ruleId) throws Exception {
		RuleConfiguration rule = RuleConfigurationProvider.getInstance().getRuleConfiguration(ruleId);
		// getParameters is expected to hold one root parameter, with the rule's own parameters as
		// its children. R's three parameters therefore sit under that root.
		assertEquals(1, rule.getParameters().size());
		return (RuleParameterConfiguration) rule.getParameters().get(0);
	}

	/**
	 * Rule R: a work item type by refid (display name differs from the option name), a plain type
	 * and a plain value; rule N: a nested parameter.
	 */
	private String ruleSettings() throws Exception {
		fixture.write("rules/rule-settings.xml", "<process-audit><common-configuration>"
				+ "<parameter id=\"story\" name=\"Story type\" value=\"userstory\" displayName=\"Story\""
				+ " cydevia-id=\"work-item-type\"/></common-configuration>"
				+ "<rule rule-id=\"R\"><parameters><parameter id=\"type\" refid=\"story\"/>"
				+ "<parameter id=\"type\" value=\"Bug\"/><parameter id=\"min\" value=\"5\"/></parameters></rule>"
				+ "<rule rule-id=\"N\"><parameters><parameter id=\"outer\"><parameter id=\"inner\" value=\"v\"/>"
				+ "</parameter></parameters></rule></process-audit>");
		// The folder is returned rather than the file because init takes the folder that holds
		// rule-settings.xml.
		return new File(tmp.getRoot(), "rules").getPath();
	}
}
