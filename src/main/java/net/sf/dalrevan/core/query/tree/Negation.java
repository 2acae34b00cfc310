/*
 * Wraps one operand; XQueryGenerator emits not(...), or exists(...) when the operand is an IsNull.
 */
package net.sf.dalrevan.core.query.tree;

/** A negation.
 */
public class Negation {
    private final Object item;

    Negation(Object pItem) {
        item = pItem;
    }

    public Object getItem() {
        return item;
    }
}
