package com.cydevia.report.action.statistic;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.impl.FactBaseVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Works with workitem statistic. Gets data from factbase.
 *
 */
public class WorkitemStatisticInfo {

	/**
	 * Workitem statistic factbase.
	 */
	protected IFactBase factbase;

	/**
	 * New elements.
	 */
	protected List newElements = new ArrayList();

	/**
	 * Modified elements.
	 */
	protected List modifiedElements = new ArrayList();

	/**
	 * Constructor - gets workitems factbase.
	 */
	public WorkitemStatisticInfo() {
		// Requires StatisticProvider.init to have run. The factbase is null when no workitem
		// statistic exists, and execute then does nothing.
		factbase = StatisticProvider.getInstance().getWorkitemStatistic();
	}

	/**
	 * Runs factbase traverser.
	 */
	public void execute() {
		if (factbase != null) {
			// The lists are appended to and never cleared, so a second execute adds every element
			// again.
			factbase.accept(new Visitor(this));
		}
	}

	/**
	 * Traverses factbase and finds all elements.
	 */
	protected static class Visitor extends FactBaseVisitor {

		private final WorkitemStatisticInfo statisticInfo;

		protected Visitor(WorkitemStatisticInfo statisticInfo) {
			this.statisticInfo = statisticInfo;
		}

		public boolean visit(IFactElement factElement) {

			String status = (String) factElement.getPropertyValue("status");

			// Any status other than "new", including a missing one, is counted as modified.
			if ("new".equals(status)) {
				statisticInfo.newElements.add(factElement);
			} else {
				statisticInfo.modifiedElements.add(factElement);
			}

			return true;
		}

	}

	/**
	 * Modified elements getter.
	 */
	public List getModifiedElements() {
		return modifiedElements;
	}

	/**
	 * New elements getter.
	 */
	public List getNewElements() {
		return newElements;
	}

}
