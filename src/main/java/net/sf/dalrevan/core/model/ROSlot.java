package net.sf.dalrevan.core.model;

/** A slot is a simple property like a JAXR slot.
 */
public interface ROSlot extends ROAttribute {
}
