package com.cydevia.report.configuration;

import com.cydevia.logger.ILogger;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.qcentreinteraction.polarioninteraction.model.IEnumOption;
import com.cydevia.qcentreinteraction.polarioninteraction.model.ICydeviaDataProvider;
import com.cydevia.report.html.view.summaryview.xpdetail.DetailHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class replaces all placeholder in specified rule description.
 * 
 */
public class ParameterReplacementHelper {

	/**
	 * Logger.
	 */
	protected ILogger logger = FactoryProvider.getDataProviderFactory().getLogger();

	/**
	 * Replaces all replacements in specified content.
	 * 
	 * @param content
	 *            - content with all information.
	 * @param ruleId
	 *            - rule id used to get all information about parameters.
	 * @return String - updetad content .
	 */
	public String processReplacements(String content, String ruleId) throws Exception {

		String res = content;

		// A null content is returned as null. Single replacements run first, then multi
		// replacements, then rule links, each on the output of the previous step.
		if (content != null) {
			// process one-to-one replacements
			res = processSingleReplacements(res, ruleId);

			// process multi-to-one replacements
			res = processMultipleReplacement(res, ruleId);

			// process rule related replacement
			res = processRuleLinks(res, ruleId);
		} else {
			// no op
		}

		return res;
	}

	/**
	 * Replaces multi pattern in <b>format</b>:
	 * 
	 * <pre>
	 * ${multi-parameter('separator','format','id')}
	 * </pre>
	 * 
	 * Replaces with all parameters all values joined with specified separator and
	 * formatted.
	 * 
	 * @param content -
	 *            with all data.
	 * @param ruleId -
	 *            for which rule needs to be get data for replacements.
	 * @return String - updated content.
	 */
	protected String processMultipleReplacement(String content, String ruleId) throws Exception {
		String res = content;

		// The separator may hold word characters, whitespace, hyphens and commas only. A
		// placeholder using other punctuation is not matched and stays in the text.
		String validSeparator = "\\s*'([\\w\\s\\-,]+)'\\s*";
		String validAttribute = "\\s*'([\\w\\s\\-]+)'\\s*";

		String regexp = new StringBuffer().append("\\$\\{multi\\-parameter\\(").append(validSeparator).append(",") // separator
		.append(validAttribute).append(",") // format
		.append(validAttribute).append("\\)" // ended symbol
		).append("\\}").toString();

		Pattern pattern = Pattern.compile(regexp);
		// Matching runs over the input content while replacements go into res. Each replacement
		// swaps every occurrence of the matched text, so a repeated placeholder is handled on its
		// first match.
		Matcher matcher = pattern.matcher(content);

		while (matcher.find()) {
			if (matcher.groupCount() == 3) {

				String replacementRegEx = matcher.group(); // regular expression to
															// be replaced by new text
				String separator = matcher.group(1);
				String format = matcher.group(2);
				String parameterId = matcher.group(3);

				List paramValues = getParameterValues(parameterId, ruleId);
				if (!paramValues.isEmpty()) {

					// Example: ${multi-parameter(', ','italic','p')} with values a and b becomes
					// "<i>a</i>, <i>b</i>". No separator follows the last value.
					StringBuffer replacement = new StringBuffer();
					Iterator iter = paramValues.iterator();
					while (iter.hasNext()) {
						String paramValue = (String) iter.next();
						String formatedVal = applyFormat(paramValue, format);
						replacement.append(formatedVal);
						if (iter.hasNext()) {
							replacement.append(separator);
						}
					}

					res = makeReplancement(res, replacementRegEx, replacement.toString());

				} else {
					// With no values, the placeholder is left in the content unchanged.
					logger.warn("There are no parameter values for " + parameterId);
				}
			}
		}

		return res;
	}

	/**
	 * Replaces rule link url pattern:
	 * 
	 * <pre>
	 * ${rule-link-ruleId}
	 * </pre>
	 * 
	 * @param content -
	 *            with all data.
	 * @param ruleId -
	 *            for which rule needs to be replaced information.
	 * @return String - updated content.
	 */
	protected String processRuleLinks(String content, String ruleId) throws Exception {
		String res = content;

		String reqexp = "\\$\\{rule-link\\-([\\w\\s\\-]+)\\}";
		Pattern pattern = Pattern.compile(reqexp);
		Matcher matcher = pattern.matcher(content);

		while (matcher.find()) {
			int groupCount = matcher.groupCount();
			if (groupCount == 1) {

				String replacementRegEx = matcher.group(); // regular expression to
															// be replaced by new text
				String preconditionRuleId = matcher.group(1);

				ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider.getInstance().getRuleConfiguration(preconditionRuleId);
				// The rule title and URL are taken from the rule referenced in the placeholder,
				// not from ruleId.
				String ruleTitle = ruleConf.getNameWithDisplaId();

				String url = DetailHelper.getXPDetailUrl(preconditionRuleId, true);
				String link = new StringBuffer() //
						.append("<a href=\"") //
						.append(url) //
						.append("\">") //
						.append(ruleTitle) //
						.append("</a>") //
						.toString();

				res = makeReplancement(res, replacementRegEx, link);

			} else {
				// no op
			}
		}
		return res;
	}

	/**
	 * Replaces single replacements.
	 * 
	 * @param content
	 * @param ruleId
	 * @return String - updated content.
	 * @throws Exception -
	 *             errors during replacing single replacements.
	 */
	protected String processSingleReplacements(String content, String ruleId) throws Exception {
		String res = content;

		String reqexp = "\\$\\{parameter\\-([\\w\\s\\-]+)\\}";
		Pattern pattern = Pattern.compile(reqexp);
		Matcher matcher = pattern.matcher(content);

		while (matcher.find()) {

			int groupCount = matcher.groupCount();
			if (groupCount == 1) {

				String replacementRegEx = matcher.group(); // regular expression to
															// be replaced by new text
				String parameterId = matcher.group(1);

				String paramValue = getParameterValue(parameterId, ruleId);

				// With no value, the placeholder is left in the content, and a warning is logged.
				if (paramValue != null) {

					res = makeReplancement(res, replacementRegEx, paramValue);

				} else {
					logger.warn("Can't find parameter for " + parameterId);
				}
			}

		}

		return res;
	}

	/**
	 * Returns first parameter value.
	 * 
	 * @param parameterId -
	 *            parameter for which we need to get value.
	 * @param ruleId -
	 *            rule for which we need to get parameter data.
	 * @return String - first parameter value.
	 */
	protected String getParameterValue(String parameterId, String ruleId) throws Exception {
		String res = null;

		List vals = getParameterValues(parameterId, ruleId);
		if (!vals.isEmpty()) {
			// Only the first value is used, in the traversal order of the parameter tree.
			res = (String) vals.get(0);
		} else {
			// no operation
		}

		return res;
	}

	/**
	 * Returns all parameter values.
	 * 
	 * @param parameterId -
	 *            parameter for which we need to get all values
	 * @param ruleId -
	 *            rule for which we need to get parameter data
	 * @return List<String> - all parameter values.
	 */
	protected List getParameterValues(String parameterId, String ruleId) throws Exception {
		List res = new ArrayList();

		RuleConfiguration ruleConfig = RuleConfigurationProvider.getInstance().getRuleConfiguration(ruleId);
		Iterator iter = ruleConfig.getParameters().iterator();

		while (iter.hasNext()) {
			RuleParameterConfiguration paramConf = (RuleParameterConfiguration) iter.next();
			// Top-level leaf parameters are skipped. Only leaves below a non-leaf parameter are
			// searched.
			if (!paramConf.isLeaf()) {
				processParameters(parameterId, paramConf, res);
			} else {
				// no operation
			}
		}

		return res;
	}

	/**
	 * Gets all parameters for specified parameter config.
	 * 
	 * @param parameterId -
	 *            parameter for which we need to get all values
	 * @param root -
	 *            configuration element - the rule.
	 * @param res -
	 *            all results strings from cydevia.
	 */
	protected void processParameters(String parameterId, RuleParameterConfiguration root, List res) {
		Iterator iter = root.getChildren().iterator();
		while (iter.hasNext()) {
			RuleParameterConfiguration paramConf = (RuleParameterConfiguration) iter.next();
			if (!paramConf.isLeaf()) {
				processParameters(parameterId, paramConf, res);
			} else {
				// Every leaf with this id adds a value, so duplicate ids give several values.
				if (parameterId.equals(paramConf.getId())) {
					String presentationValue = getParameterPresentationValue(paramConf);
					res.add(presentationValue);
				} else {
					// no operation
				}
			}
		}
	}

	/**
	 * Returns parameter's presentation value.
	 * 
	 * @param paramConf
	 *            - configuration for parameter
	 * @return String - presentation value for parameter, null if there is no value.
	 */
	protected String getParameterPresentationValue(RuleParameterConfiguration paramConf) {
		// Fallback order: the Cydevia enum option name, then the display name, then the raw
		// value. The result is null only when all three are absent.
		String val = null;

		if (paramConf.hasCydeviaId()) {
			val = getCydeviaParameterPresentation(paramConf);
		} else {
			// no operation
		}

		if (val == null) {
			if (paramConf.hasDisplayName()) {
				val = paramConf.getDisplayName();
			} else {
				// no op
			}
		} else {
			// no op
		}

		if (val == null) {
			val = paramConf.getValue();
		} else {
			// no operation
		}

		return val;
	}

	/**
	 * Gets cydevia information about specified parameter and returns information
	 * from cydevia.
	 * 
	 * @return String -presentation value stored in cydevia, null if there is no
	 *         cydevia presentation for this parameter.
	 */
	protected String getCydeviaParameterPresentation(RuleParameterConfiguration paramConf) {
		String res = null;

		String cydeviaId = paramConf.getCydeviaId();
		String parameterValue = paramConf.getValue();

		try {

			ICydeviaDataProvider cydeviaProvider = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider();

			// Only these three Cydevia ids are resolved. Any other id logs a warning and returns
			// null, so the caller falls back.
			if ("work-item-type".equals(cydeviaId) //
					|| "work-item-relation".equals(cydeviaId) // 
					|| "work-item-resolution".equals(cydeviaId)) {

				List enumeration = null;

				if ("work-item-type".equals(cydeviaId)) {
					enumeration = cydeviaProvider.getWorkItemTypeOptions();
				} else {
					// no op
				}

				if ("work-item-relation".equals(cydeviaId)) {
					enumeration = cydeviaProvider.getWorkItemLinkRoles();
				} else {
					// no op
				}

				if ("work-item-resolution".equals(cydeviaId)) {
					enumeration = cydeviaProvider.getResolutionOptions();
				} else {
					// no op
				}

				if (enumeration != null && !enumeration.isEmpty()) {
					boolean foundOption = false;
					Iterator iter = enumeration.iterator();
					while (iter.hasNext()) {
						IEnumOption enumOption = (IEnumOption) iter.next();
						if (parameterValue.equals(enumOption.getId())) {
							res = enumOption.getName();
							foundOption = true;
							break;
						} else {
							// no operation
						}
					}

					if (!foundOption) {
						logger.warn(new StringBuffer() //
								.append("It's not found enum option ") //
								.append(cydeviaId) //
								.append(" with identifier ") //
								.append(parameterValue) //
								.toString());
					} else {
						// no op
					}

				} else {
					logger.warn(new StringBuffer() //
							.append("There's no enum option for ") //
							.append(cydeviaId) //
							.append(" in Cydevia") //
							.toString());
				}

			} else {
				logger.warn(new StringBuffer() //
						.append("There's no cydevia item for ") //
						.append(cydeviaId) //
						.append(" in Cydevia") //
						.toString());
			}

		} catch (Exception e) {
			// Any exception is logged rather than thrown, and null is returned so the caller falls
			// back to the display name or value.
			logger.error(e.getMessage(), e);
		}

		return res;
	}

	/**
	 * Applies format.
	 */
	protected String applyFormat(String content, String format) {

		String res = null;
		if (content != null) {

			if ("italic".equals(format)) {
				res = "<i>" + content + "</i>";
			} else {
				res = content;
			}

		} else {
			// A null value becomes an empty string, so a list entry yields nothing between
			// separators. A format other than "italic" leaves the value as it is.
			res = "";
		}

		return res;
	}

	/**
	 * Makes replacments in specified content.
	 * 
	 * @param content -
	 *            which needs to be updated.
	 * @param replacementRegEx -
	 *            all string matching this pattern will be replaced with string.
	 * @param replacement -
	 *            special replacement fromat.
	 * @return String - updated content.
	 */
	protected String makeReplancement(String content, String replacementRegEx, String replacement) {
		// The placeholder text contains regex metacharacters such as $, { and (. It is encoded
		// before being used as a pattern. Every occurrence in the content is replaced.
		String res = content.replaceAll(StringUtil.simplePatternEncode(replacementRegEx), StringUtil.encodeReplacement(replacement));
		return res;
	}

	/**
	 * Can be used only for debug reasons.
	 * 
	 * @throws Exception
	 */
	public static void main(String[] s) throws Exception {
	}

}
