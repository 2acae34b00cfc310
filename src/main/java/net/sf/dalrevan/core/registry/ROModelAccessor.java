package net.sf.dalrevan.core.registry;

import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROSlot;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.query.CsqlStatement;

/** <p>Model based access to registry objects: Slots and relations
 * are addressed by the attribute names of the {@link ROMetaModel}.</p>
 * <p>The methods taking an attribute name, but no type, look up the
 * type of the given object. No method saves the object: That's
 * left to the caller.</p>
 */
public interface ROModelAccessor {
	/** Returns the meta model, which describes the object types.
	 */
	ROMetaModel getMetaModel();

	/** Returns the facade, through which the registry is accessed.
	 */
	ModelDrivenRegistryFacade getRegistryFacade();

	/** Returns the type with the given name, or null.
	 */
	ROType findType(QName pQName) throws JAXRException;

	/** Returns the type with the given name.
	 * @throws JAXRException The meta model has no such type.
	 */
	ROType requireType(QName pQName) throws JAXRException;

	/** Returns the type with the given name, for example "{urn:example}Person", or null.
	 */
	ROType findType(String pTypeName) throws JAXRException;

	/** Returns the type with the given name, for example "{urn:example}Person".
	 * @throws JAXRException The meta model has no such type.
	 */
	ROType requireType(String pTypeName) throws JAXRException;

	/** Returns the type of the given object, or null.
	 */
	ROType findType(RegistryObject pInstance) throws JAXRException;

	/** Returns the type of the given object.
	 * @throws JAXRException The meta model has no such type.
	 */
	ROType requireType(RegistryObject pInstance) throws JAXRException;

	/** Returns the given type's relation with the given name, or null, if the type has no such attribute.
	 * @throws JAXRException The attribute is no relation.
	 */
	RORelation findRelation(ROType pType, String pRelationName) throws JAXRException;

	/** Returns the given type's slot with the given name, or null, if the type has no such attribute.
	 * @throws JAXRException The attribute is no slot.
	 */
	ROSlot findSlot(ROType pType, String pSlotName) throws JAXRException;

	/** Returns the given type's slot with the given name.
	 * @throws JAXRException The type has no such attribute, or it is no slot.
	 */
	ROSlot requireSlot(ROType pType, String pSlotName) throws JAXRException;

	/** Returns the given type's relation with the given name.
	 * @throws JAXRException The type has no such attribute, or it is no relation.
	 */
	RORelation requireRelation(ROType pType, String pRelationName) throws JAXRException;

	/** Sets the slot's value; null removes the slot.
	 */
	void setSlotValue(ROSlot pSlot, RegistryObject pObject, String pValue) throws JAXRException;

	/** Sets the value of the type's slot with the given name; null removes the slot.
	 */
	void setSlotValue(ROType pType, String pSlotName, RegistryObject pObject, String pValue) throws JAXRException;

	/** Sets the value of the object's slot with the given name; null removes the slot.
	 */
	void setSlotValue(String pSlotName, RegistryObject pObject, String pValue) throws JAXRException;

	/** Replaces the slot's values; no values remove the slot.
	 */
	void setSlotValues(ROSlot pSlot, RegistryObject pObject, Collection<String> pValues) throws JAXRException;

	/** Replaces the values of the type's slot with the given name; no values remove the slot.
	 */
	void setSlotValues(ROType pType, String pSlotName, RegistryObject pObject, Collection<String> pValues) throws JAXRException;

	/** Replaces the values of the object's slot with the given name; no values remove the slot.
	 */
	void setSlotValues(String pSlotName, RegistryObject pObject, Collection<String> pValues) throws JAXRException;

	/** Replaces the slot's values; no values remove the slot.
	 */
	void setSlotValues(ROSlot pSlot, RegistryObject pObject, String... pValues) throws JAXRException;

	/** Replaces the values of the type's slot with the given name; no values remove the slot.
	 */
	void setSlotValues(ROType pType, String pSlotName, RegistryObject pObject, String... pValues) throws JAXRException;

	/** Replaces the values of the object's slot with the given name; no values remove the slot.
	 */
	void setSlotValues(String pSlotName, RegistryObject pObject, String... pValues) throws JAXRException;

	/** Returns the slot's single value, or null.
	 * @throws JAXRException The slot has several values.
	 */
	String getSlotValue(ROSlot pSlot, RegistryObject pObject) throws JAXRException;

	/** Returns the single value of the type's slot with the given name, or null.
	 * @throws JAXRException The slot has several values.
	 */
	String getSlotValue(ROType pType, String pSlotName, RegistryObject pObject) throws JAXRException;

	/** Returns the single value of the object's slot with the given name, or null.
	 * @throws JAXRException The slot has several values.
	 */
	String getSlotValue(String pSlotName, RegistryObject pObject) throws JAXRException;

	/** Returns the slot's values, empty, if the object has no such slot.
	 */
	Collection<String> getSlotValues(ROSlot pSlot, RegistryObject pObject) throws JAXRException;

	/** Returns the values of the type's slot with the given name.
	 */
	Collection<String> getSlotValues(ROType pType, String pSlotName, RegistryObject pObject) throws JAXRException;

	/** Returns the values of the object's slot with the given name.
	 */
	Collection<String> getSlotValues(String pSlotName, RegistryObject pObject) throws JAXRException;

	/** Sets the relation's target; null removes the relation's associations.
	 */
	void setRelationValue(RORelation pRelation, RegistryObject pObject, RegistryObject pTarget) throws JAXRException;

	/** Sets the target of the type's relation with the given name.
	 */
	void setRelationValue(ROType pType, String pRelationName, RegistryObject pObject, RegistryObject pTarget) throws JAXRException;

	/** Sets the target of the object's relation with the given name.
	 */
	void setRelationValue(String pRelationName, RegistryObject pObject, RegistryObject pTarget) throws JAXRException;

	/** Replaces the relation's targets.
	 */
	void setRelationValues(RORelation pRelation, RegistryObject pObject, RegistryObject... pTargets) throws JAXRException;

	/** Replaces the targets of the type's relation with the given name.
	 */
	void setRelationValues(ROType pType, String pRelationName, RegistryObject pObject, RegistryObject... pTargets) throws JAXRException;

	/** Replaces the targets of the object's relation with the given name.
	 */
	void setRelationValues(String pRelationName, RegistryObject pObject, RegistryObject... pTargets) throws JAXRException;

	/** Replaces the relation's targets.
	 */
	void setRelationValues(RORelation pRelation, RegistryObject pObject, Collection<RegistryObject> pTargets) throws JAXRException;

	/** Replaces the targets of the type's relation with the given name.
	 */
	void setRelationValues(ROType pType, String pRelationName, RegistryObject pObject, Collection<RegistryObject> pTargets) throws JAXRException;

	/** Replaces the targets of the object's relation with the given name.
	 */
	void setRelationValues(String pRelationName, RegistryObject pObject, Collection<RegistryObject> pTargets) throws JAXRException;

	/** Returns the relation's single target, or null.
	 * @throws JAXRException The relation has several targets.
	 */
	RegistryObject getRelationValue(RORelation pRelation, RegistryObject pObject) throws JAXRException;

	/** Returns the single target of the type's relation with the given name, or null.
	 * @throws JAXRException The relation has several targets.
	 */
	RegistryObject getRelationValue(ROType pType, String pRelationName, RegistryObject pObject) throws JAXRException;

	/** Returns the single target of the object's relation with the given name, or null.
	 * @throws JAXRException The relation has several targets.
	 */
	RegistryObject getRelationValue(String pRelationName, RegistryObject pObject) throws JAXRException;

	/** Returns the relation's targets.
	 */
	Collection<RegistryObject> getRelationValues(RORelation pRelation, RegistryObject pObject) throws JAXRException;

	/** Returns the targets of the type's relation with the given name.
	 */
	Collection<RegistryObject> getRelationValues(ROType pType, String pRelationName, RegistryObject pObject) throws JAXRException;

	/** Returns the targets of the object's relation with the given name.
	 */
	Collection<RegistryObject> getRelationValues(String pRelationName, RegistryObject pObject) throws JAXRException;

	/** Creates a new, unsaved object of the given type.
	 * @throws JAXRException The registry has no such object type.
	 */
	<RO extends RegistryObject> RO createInstance(ROType pType) throws JAXRException;

	/** Creates a new, unsaved object of the given type.
	 * @throws JAXRException The registry has no such object type.
	 */
	<RO extends RegistryObject> RO createInstance(QName pType) throws JAXRException;

	/** Creates a new, unsaved object of the given type, for example
	 * "{urn:example}Person", or a built-in interface name like "RegistryEntry".
	 * @throws JAXRException The registry has no such object type.
	 */
	<RO extends RegistryObject> RO createInstance(String pType) throws JAXRException;

	/** Parses a CSQL query into a statement, which may be executed repeatedly.
	 * @throws JAXRException The query is invalid.
	 */
	CsqlStatement prepareStatement(String pQuery) throws JAXRException;

	/** Runs a CSQL query with a single object type, binding the given values to its parameters.
	 */
	List<RegistryObject> executeQuery(String pQuery, Object... pParameters) throws JAXRException;

	/** Runs a CSQL query, binding the given values to its parameters; each row holds one object per object type.
	 */
	List<RegistryObject[]> executeArrayQuery(String pQuery, Object... pParameters) throws JAXRException;
}
