/*
 * Holds one binary addition or subtraction as a three-element list: left operand, operator string,
 * right operand.
 */
package net.sf.dalrevan.core.query.tree;

import java.util.ArrayList;
import java.util.List;

/** An additive expression.
 */
public class AdditiveExpression {
    public static final String PLUS = "+";
    public static final String MINUS = "-";
    private final List<Object> items = new ArrayList<Object>();

    /**
     * The list order is fixed, so a + b gives [a, "+", b]; readers take the operator from index 1.
     */
    AdditiveExpression(Object pItem1, String pOperation, Object pItem2) {
        items.add(pItem1);
        items.add(pOperation);
        items.add(pItem2);
    }

    public List<Object> getItems() {
        return items;
    }
}
