package com.cydevia.report.action.statistic;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IFactBaseVisitor;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides information about commit statistic.
 *
 */
public class CommitStatisticInfo {

	/**
	 * Type for new added resources.
	 */
	public static final String NEW_RESOURCES = "Added";

	/**
	 * Type for modified resources.
	 */
	public static final String MODIFIED_RESOURCES = "Modified";

	/**
	 * Type for deleted resources.
	 */
	public static final String DELETED_RESOURCES = "Deleted";

	/**
	 * Commit statistic factbase.
	 */
	protected IFactBase factbase;

	/**
	 * Initializes commit statistic factbase.
	 */
	public CommitStatisticInfo() {
		// StatisticProvider.init must have run first, or getInstance returns null and this throws.
		// The field itself stays null when no commit factbase exists.
		factbase = StatisticProvider.getInstance().getCommitStatistic();
	}

	/**
	 * Find all commits for specified author.
	 */
	protected class AuthorCommitVisitor implements IFactBaseVisitor {

		protected String author;

		public AuthorCommitVisitor(String author) {
			this.author = author;
		}

		protected List elements = new ArrayList();

		public boolean visit(IFactBase factbase) {
			return factbase.traverseChildren(this);
		}

		/**
		 * Structure elements at any depth are matched, and their children are still visited after
		 * a match. Author must not be null.
		 */
		public boolean visit(IStructureElement structureElement) {
			String elementAuthor = (String) structureElement.getPropertyValue("author");
			if (author.equals(elementAuthor)) {
				elements.add(structureElement);
			} else {
				// no op
			}

			return structureElement.traverseChildren(this);
		}

		/**
		 * Fact elements are never collected. Returning true keeps the traversal going.
		 */
		public boolean visit(IFactElement factElement) {
			return true;
		}

		public List getElements() {
			return elements;
		}

	}

	/**
	 * Returns commits for specified author.
	 * 
	 * @param author
	 * @return List<IStructureElement> - commits for specified author.
	 */
	public List getCommitStatisticByAuthor(String author) {
		// Returns null, not an empty list, when there is no commit factbase.
		List res = null;

		if (factbase != null) {
			AuthorCommitVisitor visitor = new AuthorCommitVisitor(author);
			factbase.accept(visitor);
			res = visitor.getElements();
		} else {
			// no op
		}

		return res;
	}

	/**
	 * Finds resources with specified status in specified element.
	 * 
	 * @param structure
	 * @param status
	 * @return List<IFactElement> - resource with specified status.
	 */
	public static List getResourcesByStaus(IStructureElement structure, String status) {
		List res = new ArrayList();

		IFactElement[] facts = structure.listFacts();
		for (int i = 0; i < facts.length; i++) {
			IFactElement fact = facts[i];
			String factStatus = (String) fact.getPropertyValue("status");
			// A fact without a "status" property never matches. The status argument must not be
			// null.
			if (status.equals(factStatus)) {
				res.add(fact);
			} else {
				// no op
			}
		}

		return res;
	}

	/**
	 * Return total line count from all specified resources.
	 */
	public static int getResourcesLineCount(IStructureElement structure, String lineStatus) {
		int count = 0;

		IFactElement[] facts = structure.listFacts();
		for (int i = 0; i < facts.length; i++) {
			IFactElement fact = facts[i];
			String strCount = (String) fact.getPropertyValue(lineStatus);
			// Every fact must carry the property as an integer string. A missing or non-numeric
			// value makes Integer.parseInt throw NumberFormatException. Example: "10" and "5" give
			// 15.
			count += Integer.parseInt(strCount);
		}

		return count;
	}

	/**
	 * Returns new lines count from specified resources.
	 * 
	 * @param structure
	 *            - element with all resources: added, deleted, modified
	 * @return int - total count lines in all new resources.
	 */
	public static int getNewResourcesLineCount(IStructureElement structure) {
		return getResourcesLineCount(structure, "newLines");
	}

	/**
	 * Returns deleted lines count from specified resources.
	 * 
	 * @param structure
	 *            - element with all resources: added, deleted, modified
	 * @return int - total count lines in all deleted resources.
	 */
	public static int getDeletedResourcesLineCount(IStructureElement structure) {
		return getResourcesLineCount(structure, "deletedLines");
	}

	/**
	 * Get status as character.
	 * 
	 * @param status -
	 *            status string.
	 * @return char - character for status.
	 */
	public static char getStatusAsCharacter(String status) {
		char res;
		if (NEW_RESOURCES.equals(status)) {
			res = 'A';
		} else if (DELETED_RESOURCES.equals(status)) {
			res = 'D';
		} else {
			// Any other status, including null, maps to 'M'.
			res = 'M';
		}

		return res;
	}

}
