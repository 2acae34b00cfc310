/*
 * Holds the two operands of a concatenation as a two-element list, left operand at index 0, right
 * at index 1.
 */
package net.sf.dalrevan.core.query.tree;

import java.util.ArrayList;
import java.util.List;

/** A concatenation of two values.
 */
public class Concatenation {
    private final List<Object> items = new ArrayList<Object>();
    
    Concatenation(Object pItem1, Object pItem2) {
        items.add(pItem1);
        items.add(pItem2);
    }

    public List<Object> getItems() {
        return items;
    }
}
