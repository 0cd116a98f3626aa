package com.cydevia.report.action.diff;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.delta.DeltaVisitor;
import com.cydevia.qcentre.factbase.delta.IElementDelta;
import com.cydevia.qcentre.factbase.impl.FactBaseVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Processes delta from all factbases. Receives structure delta elements: new
 * elements, removed elements, modified elements.
 * 
 */
public class StructureDeltaProcessor {

	/**
	 * New elements.
	 */
	private Collection newElements = new ArrayList();

	/**
	 * Removed elements.
	 */
	private Collection removedElements = new ArrayList();

	/**
	 * Changed elements.
	 */
	private Collection changedElements = new ArrayList();

	/**
	 * Not changed elements.
	 */
	private Collection notChangedElements = new ArrayList();

	/**
	 * Processor for delta from specified resources. In other words it stores
	 * information about different elements during traversing rules resources
	 * delta. To have full information it shoud be invoked after all factbases
	 * processing.
	 * 
	 * @param data -
	 *            current and previos factbases difference data.
	 */
	public StructureDeltaProcessor(FactbaseData data) {

		// Each entry is one factbase pair. The collections are shared across all entries, so
		// results from every factbase pile up in this one object.
		Iterator diffIter = data.getDiffData().iterator();
		while (diffIter.hasNext()) {

			FactbaseData.DiffData diffData = (FactbaseData.DiffData) diffIter.next();
			List allCurentElements = getAllStrcuctureElements(diffData.getCurFb());

			if (diffData.getPrevFb() != null) {
				if (diffData.getDelta() != null) {
					// The delta must be visited before processNotChangedElements, because that
					// method reads the new, changed and removed lists the visitor fills.
					diffData.getDelta().accept(new DeltaProcessor(this));
					processNotChangedElements(allCurentElements);
				} else {
					// there aren't changes in factbase
					notChangedElements.addAll(allCurentElements);
				}
			} else {
				// With no previous factbase, every current element counts as new, and no delta is
				// read.
				newElements.addAll(allCurentElements);
			}
		}

	}

	/**
	 * Gets all elements iterating factbase structure.
	 */
	protected List getAllStrcuctureElements(IFactBase fb) {
		final List res = new ArrayList();

		fb.accept(new FactBaseVisitor() {

			public boolean visit(IStructureElement structureElement) {
				// The "root" element is left out of the results, but its children are still
				// traversed.
				if (!"root".equals(structureElement.getId())) {
					res.add(structureElement);
				}
				return structureElement.traverseChildren(this);
			}

		});

		return res;
	}

	/**
	 * Finds unchanged elements.
	 */
	protected void processNotChangedElements(List allCurentElements) {
		// Holds every diff gathered so far, including those from factbases processed earlier in
		// the constructor. An element whose id was recorded as a change anywhere is therefore not
		// counted as unchanged here.
		List allDiffs = new ArrayList();
		allDiffs.addAll(newElements);
		allDiffs.addAll(changedElements);
		allDiffs.addAll(removedElements);

		Iterator iter = allCurentElements.iterator();
		while (iter.hasNext()) {
			IStructureElement elem = (IStructureElement) iter.next();
			if (!isContainsElem(allDiffs, elem)) {
				notChangedElements.add(elem);
			}
		}
	}

	/**
	 * Returns true if specified element exists in collection.
	 */
	protected boolean isContainsElem(List diffs, IStructureElement elem) {
		boolean isContain = false;
		Iterator iter = diffs.iterator();
		while (iter.hasNext()) {
			IStructureElement diff = (IStructureElement) iter.next();
			// Matching is by id only, not by identity. The search is linear, so the whole check
			// costs current elements times diffs.
			if (diff.getId().equals(elem.getId())) {
				isContain = true;
				break;
			}
		}

		return isContain;
	}

	/**
	 * Common delta visitor to traverse delta structure.
	 */
	private static class DeltaProcessor extends DeltaVisitor {

		private final StructureDeltaProcessor structureProcessor;

		private DeltaProcessor(StructureDeltaProcessor structureProcessor) {
			super(true);
			this.structureProcessor = structureProcessor;
		}

		public boolean visit(IElementDelta delta) {

			// Only structure-element deltas are recorded. Any other kind value is ignored.
			if (delta.getBaseElement() instanceof IStructureElement) {
				if (!"root".equals(delta.getBaseElement().getId())) {
					// delta kinds: 1 - added, 2 - removed, 3 - changed
					switch (delta.getKind()) {
						case IElementDelta.ADDED:
							structureProcessor.newElements.add(delta.getBaseElement());
							break;
						case IElementDelta.REMOVED:
							structureProcessor.removedElements.add(delta.getBaseElement());
							break;
						case IElementDelta.CHANGED:
							structureProcessor.changedElements.add(delta.getBaseElement());
							break;
						default:
							break;
					}
				}
			}

			// Delegating to the base visitor continues into nested deltas. This includes the
			// children of "root", even though root itself is skipped.
			return super.visit(delta);
		}

	}

	public Collection getNotChangedElements() {
		return notChangedElements;
	}

	public Collection getNewElements() {
		return newElements;
	}

	public Collection getRemovedElements() {
		return removedElements;
	}

}
