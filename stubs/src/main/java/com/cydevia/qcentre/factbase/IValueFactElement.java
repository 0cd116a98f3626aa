/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase;

/**
 * A fact that holds a value, such as a coverage rate or a score.
 */
public interface IValueFactElement extends IFactElement {

	Object getValue();
}
