package net.sf.dalrevan.core.registry.impl;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROSlot;
import net.sf.dalrevan.core.registry.RegistryFacade;

/** Reads and writes registry objects for the {@link ROModelAccessorImpl},
 * after it has resolved the names of the meta model. Nothing is saved:
 * That's left to the caller.
 */
public interface InnerModelAccessor {
	/** Sets the slot's value; null removes the slot.
	 */
	void setSlotValue(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject, String pValue) throws JAXRException;

	/** Replaces the slot's values; no values remove the slot.
	 */
	void setSlotValues(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject, Collection<String> pValues) throws JAXRException;

	/** Returns the slot's single value, or null.
	 */
	String getSlotValue(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject) throws JAXRException;

	/** Returns the slot's values.
	 */
	Collection<String> getSlotValues(RegistryFacade pFacade, ROSlot pSlot, RegistryObject pObject) throws JAXRException;

	/** Sets the relation's target; null removes the relation's associations.
	 */
	void setRelationValue(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject, RegistryObject pTarget) throws JAXRException;

	/** Replaces the relation's targets.
	 */
	void setRelationValues(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject, Collection<RegistryObject> pTargets) throws JAXRException;

	/** Returns the relation's single target, or null.
	 */
	RegistryObject getRelationValue(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject) throws JAXRException;

	/** Returns the relation's targets.
	 */
	Collection<RegistryObject> getRelationValues(RegistryFacade pFacade, RORelation pRelation, RegistryObject pObject) throws JAXRException;

	/** Creates a new, unsaved object of the given type.
	 * @param pType The object type's name, for example "{urn:example}Person".
	 * @throws JAXRException The registry has no such object type.
	 */
	<RO extends RegistryObject> RO createInstance(RegistryFacade pFacade, String pType) throws JAXRException;
}
