/*
 * Resolves model metadata (types, slots and relations) from a meta model accessor and forwards
 * slot, relation, instance-creation and query work to an inner accessor, passing the registry
 * facade along. Overloads that take a type or only a name first resolve the concrete ROSlot or
 * RORelation through requireType, requireSlot or requireRelation. An unknown type or attribute
 * therefore fails with a JAXRException before the inner accessor is reached. Queries are parsed by
 * a new CsqlParser built from the meta model and the facade's registry info, then have their
 * parameters bound and are executed. The three fields are set once in the constructor and are the
 * only state.
 */
package net.sf.dalrevan.core.registry.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

import net.sf.dalrevan.core.model.QName;
import net.sf.dalrevan.core.model.ROAttribute;
import net.sf.dalrevan.core.model.ROMetaModel;
import net.sf.dalrevan.core.model.RORelation;
import net.sf.dalrevan.core.model.ROSlot;
import net.sf.dalrevan.core.model.ROType;
import net.sf.dalrevan.core.query.CsqlParser;
import net.sf.dalrevan.core.query.CsqlStatement;
import net.sf.dalrevan.core.query.StatementUtils;
import net.sf.dalrevan.core.registry.ModelDrivenRegistryFacade;
import net.sf.dalrevan.core.registry.ROMetaModelAccessor;
import net.sf.dalrevan.core.registry.ROModelAccessor;
import net.sf.dalrevan.core.registry.RegistryFacade;

/** <p>Implementation of the {@link ROModelAccessor}.</p>
 */
public class ROModelAccessorImpl implements ROModelAccessor {
	/**
	 * Handed to every inner accessor call and, through getRegistryFacade, used as the source of
	 * registry info when parsing queries.
	 */
	private final ModelDrivenRegistryFacade facade;
	/**
	 * Asked for the meta model on each getMetaModel call; the model is not cached in this class.
	 */
	private final ROMetaModelAccessor metaModelAcc;
	/**
	 * Performs the actual reads and writes of slot and relation values and the creation of
	 * instances; every value method below ends in one call to it.
	 */
	private final InnerModelAccessor acc;

	/** Creates a new instance, which is connected to the given
	 * facade using the given accessor.
	 */
	public ROModelAccessorImpl(ModelDrivenRegistryFacade pFacade, ROMetaModelAccessor pMetaModelAccessor, InnerModelAccessor pAccessor) {
		// The arguments are stored without null checks, so a null shows up only when the
		// corresponding field is first used.
		facade = pFacade;
		metaModelAcc = pMetaModelAccessor;
		acc = pAccessor;
	}

	@Override
	public ROMetaModel getMetaModel() {
		return metaModelAcc.getMetaModel();
	}

	@Override
	public ModelDrivenRegistryFacade getRegistryFacade() {
		return facade;
	}

	@Override
	public ROType findType(QName pQName) throws JAXRException {
		// Yields null when the meta model knows no type of this name; the require variants turn
		// that null into an exception.
		return getMetaModel().getROType(pQName);
	}

	@Override
	public ROType requireType(QName pQName) throws JAXRException {
		ROType type = findType(pQName);
		// Callers of requireType can rely on a non-null result, because the absent case always
		// ends here.
		if (type == null) {
			throw new JAXRException("No type named " + pQName + " was found.");
		}
		return type;
	}

	@Override
	public ROType findType(String pTypeName) throws JAXRException {
		// The string is turned into a QName by QName.valueOf, so it must follow the format that
		// method accepts.
		return findType(QName.valueOf(pTypeName));
	}

	@Override
	public ROType requireType(String pTypeName) throws JAXRException {
		return requireType(QName.valueOf(pTypeName));
	}

	@Override
	public ROType findType(RegistryObject pInstance) throws JAXRException {
		// The type is looked up by the value of the object's object type concept, so that value
		// must be a type name known to the meta model.
		return findType(pInstance.getObjectType().getValue());
	}

	@Override
	public ROType requireType(RegistryObject pInstance) throws JAXRException {
		return requireType(pInstance.getObjectType().getValue());
	}

	@Override
	public RORelation findRelation(ROType pType, String pRelationName) throws JAXRException {
		// Distinguishes two failures: an absent attribute gives null, while an attribute of the
		// wrong kind (for example a slot) throws at once.
		ROAttribute attr = pType.getAttribute(pRelationName);
		if (attr == null) {
			return null;
		} else if (attr instanceof RORelation) {
			return (RORelation) attr;
		} else {
			throw new JAXRException("The attribute " + pRelationName + " of type " + pType.getQName() + " is no relationship attribute.");
		}
	}

	@Override
	public ROSlot findSlot(ROType pType, String pSlotName) throws JAXRException {
		// Mirrors findRelation: null for an absent attribute, an exception when the attribute
		// exists but is not an ROSlot.
		ROAttribute attr = pType.getAttribute(pSlotName);
		if (attr == null) {
			return null;
		} else if (attr instanceof ROSlot) {
			return (ROSlot) attr;
		} else {
			throw new JAXRException("The attribute " + pSlotName + " of type " + pType.getQName() + " is no slot attribute.");
		}
	}

	@Override
	public ROSlot requireSlot(ROType pType, String pSlotName) throws JAXRException {
		// A wrong-kind attribute has already thrown inside findSlot, so this null check covers
		// only the truly absent case.
		ROSlot slot = findSlot(pType, pSlotName);
		if (slot == null) {
			throw new JAXRException("Unknown attribute " + pSlotName + " for type " + pType.getQName());
		} else {
			return slot;
		}
	}

	@Override
	public RORelation requireRelation(ROType pType, String pRelationName) throws JAXRException {
		// As with requireSlot, only a missing attribute reaches the null check; a slot given as a
		// relation name fails inside findRelation.
		RORelation relation = findRelation(pType, pRelationName);
		if (relation == null) {
			throw new JAXRException("Unknown attribute " + pRelationName + " for type " + pType.getQName());
		} else {
			return relation;
		}
	}

	/**
	 * Unlike findType, an unknown object type throws here instead of returning null, while a
	 * missing slot on a known type still gives null from findSlot.
	 */
	protected ROSlot findSlot(ROMetaModel pModel, RegistryObject pObject, String pSlotName) throws JAXRException {
		// The type name is read from the object itself, and the lookup uses the model passed in
		// rather than getMetaModel.
		QName qName = QName.valueOf(pObject.getObjectType().getValue());
		ROType type = pModel.getROType(qName);
		if (type == null) {
			throw new JAXRException("The object type " 
		            + pObject.getObjectType().getValue()
		            + " is not known in the model.");
		} else {
			return findSlot(type, pSlotName);
		}
	}

	@Override
	public void setSlotValue(ROSlot pSlot, RegistryObject pObject,
			String pValue) throws JAXRException {
		// The slot is passed through unchecked; nothing here verifies that it belongs to the
		// object's type.
		acc.setSlotValue(facade, pSlot, pObject, pValue);
	}

	@Override
	public void setSlotValue(ROType pType, String pSlotName,
			RegistryObject pObject, String pValue) throws JAXRException {
		acc.setSlotValue(facade, requireSlot(pType, pSlotName), pObject, pValue);
	}

	@Override
	public void setSlotValue(String pSlotName, RegistryObject pObject,
			String pValue) throws JAXRException {
		// For setSlotValue("x", obj, "v"): requireType(obj) finds the type from obj's object type
		// value, requireSlot(type, "x") resolves the slot, and only then does the inner accessor
		// write "v".
		acc.setSlotValue(facade, requireSlot(requireType(pObject), pSlotName), pObject, pValue);
	}

	@Override
	public void setSlotValues(ROSlot pSlot, RegistryObject pObject,
			Collection<String> pValues) throws JAXRException {
		acc.setSlotValues(facade, pSlot, pObject, pValues);
	}

	@Override
	public void setSlotValues(ROType pType, String pSlotName,
			RegistryObject pObject, Collection<String> pValues)
			throws JAXRException {
		acc.setSlotValues(facade, requireSlot(pType, pSlotName), pObject, pValues);
	}

	@Override
	public void setSlotValues(String pSlotName, RegistryObject pObject,
			Collection<String> pValues) throws JAXRException {
		acc.setSlotValues(facade, requireSlot(requireType(pObject), pSlotName), pObject, pValues);
	}

	@Override
	public void setSlotValues(ROSlot pSlot, RegistryObject pObject,
			String... pValues) throws JAXRException {
		// Arrays.asList wraps the varargs array as a fixed-size list backed by it; calling with no
		// values passes an empty list, and a null array throws a NullPointerException.
		acc.setSlotValues(facade, pSlot, pObject, Arrays.asList(pValues));
	}

	@Override
	public void setSlotValues(ROType pType, String pSlotName,
			RegistryObject pObject, String... pValues) throws JAXRException {
		acc.setSlotValues(facade, requireSlot(pType, pSlotName), pObject, Arrays.asList(pValues));
	}

	@Override
	public void setSlotValues(String pSlotName, RegistryObject pObject,
			String... pValues) throws JAXRException {
		acc.setSlotValues(facade, requireSlot(requireType(pObject), pSlotName), pObject, Arrays.asList(pValues));
	}

	@Override
	public String getSlotValue(ROSlot pSlot, RegistryObject pObject) throws JAXRException {
		// Reads go through the same inner accessor and facade as writes, so a value set by a
		// setSlotValue overload is read back through the same path.
		return acc.getSlotValue(facade, pSlot, pObject);
	}

	@Override
	public String getSlotValue(ROType pType, String pSlotName, RegistryObject pObject) throws JAXRException {
		return acc.getSlotValue(facade, requireSlot(pType, pSlotName), pObject);
	}

	@Override
	public String getSlotValue(String pSlotName, RegistryObject pObject) throws JAXRException {
		// Two lookups happen before the read: the type from the object, then the slot from that
		// type; either can throw.
		return acc.getSlotValue(facade, requireSlot(requireType(pObject), pSlotName), pObject);
	}

	@Override
	public Collection<String> getSlotValues(ROSlot pSlot, RegistryObject pObject) throws JAXRException {
		return acc.getSlotValues(facade, pSlot, pObject);
	}

	@Override
	public Collection<String> getSlotValues(ROType pType, String pSlotName, RegistryObject pObject) throws JAXRException {
		return acc.getSlotValues(facade, requireSlot(pType, pSlotName), pObject);
	}

	@Override
	public Collection<String> getSlotValues(String pSlotName, RegistryObject pObject) throws JAXRException {
		return acc.getSlotValues(facade, requireSlot(requireType(pObject), pSlotName), pObject);
	}

	@Override
	public void setRelationValue(RORelation pRelation, RegistryObject pObject,
			RegistryObject pTarget) throws JAXRException {
		// The target is passed as given; whether it must match the relation's target type is left
		// to the inner accessor.
		acc.setRelationValue(facade, pRelation, pObject, pTarget);
	}

	@Override
	public void setRelationValue(ROType pType, String pRelationName,
			RegistryObject pObject, RegistryObject pTarget)
			throws JAXRException {
		acc.setRelationValue(facade, requireRelation(pType, pRelationName), pObject, pTarget);
	}

	@Override
	public void setRelationValue(String pRelationName, RegistryObject pObject,
			RegistryObject pTarget) throws JAXRException {
		acc.setRelationValue(facade, requireRelation(requireType(pObject), pRelationName), pObject, pTarget);
	}

	@Override
	public void setRelationValues(RORelation pRelation,
			RegistryObject pObject, RegistryObject... pTargets) throws JAXRException {
		// As with slots, varargs targets become a fixed-size list view of the array, and an empty
		// call passes an empty list.
		acc.setRelationValues(facade, pRelation, pObject, Arrays.asList(pTargets));
	}

	@Override
	public void setRelationValues(ROType pType, String pRelationName,
			RegistryObject pObject, RegistryObject... pTargets)
			throws JAXRException {
		acc.setRelationValues(facade, requireRelation(pType, pRelationName), pObject, Arrays.asList(pTargets));
	}

	@Override
	public void setRelationValues(String pRelationName, RegistryObject pObject,
			RegistryObject... pTargets) throws JAXRException {
		// The relation is resolved from the type of the source object, not from the targets.
		acc.setRelationValues(facade, requireRelation(requireType(pObject), pRelationName), pObject, Arrays.asList(pTargets));
	}

	@Override
	public void setRelationValues(RORelation pRelation, RegistryObject pObject,
			Collection<RegistryObject> pTargets) throws JAXRException {
		acc.setRelationValues(facade, pRelation, pObject, pTargets);
	}

	@Override
	public void setRelationValues(ROType pType, String pRelationName,
			RegistryObject pObject, Collection<RegistryObject> pTargets)
			throws JAXRException {
		acc.setRelationValues(facade, requireRelation(pType, pRelationName), pObject, pTargets);
	}

	@Override
	public void setRelationValues(String pRelationName,
			RegistryObject pObject, Collection<RegistryObject> pTargets)
			throws JAXRException {
		acc.setRelationValues(facade, requireRelation(requireType(pObject), pRelationName), pObject, pTargets);
	}

	@Override
	public RegistryObject getRelationValue(RORelation pRelation, RegistryObject pObject) throws JAXRException {
		return acc.getRelationValue(facade, pRelation, pObject);
	}

	@Override
	public RegistryObject getRelationValue(ROType pType, String pRelationName, RegistryObject pObject) throws JAXRException {
		return acc.getRelationValue(facade, requireRelation(pType, pRelationName), pObject);
	}

	@Override
	public RegistryObject getRelationValue(String pRelationName, RegistryObject pObject) throws JAXRException {
		return acc.getRelationValue(facade, requireRelation(requireType(pObject), pRelationName), pObject);
	}

	@Override
	public Collection<RegistryObject> getRelationValues(RORelation pRelation, RegistryObject pObject) throws JAXRException {
		return acc.getRelationValues(facade, pRelation, pObject);
	}

	@Override
	public Collection<RegistryObject> getRelationValues(ROType pType,
			String pRelationName, RegistryObject pObject) throws JAXRException {
		return acc.getRelationValues(facade, requireRelation(pType, pRelationName), pObject);
	}

	@Override
	public Collection<RegistryObject> getRelationValues(String pRelationName,
			RegistryObject pObject) throws JAXRException {
		return acc.getRelationValues(facade, requireRelation(requireType(pObject), pRelationName), pObject);
	}

	@Override
	public <RO extends RegistryObject> RO createInstance(ROType pType)
			throws JAXRException {
		// Delegates through QName to the string overload, so every createInstance variant ends in
		// the same inner accessor call with the type's QName string form.
		return createInstance(pType.getQName());
	}

	@Override
	public <RO extends RegistryObject> RO createInstance(QName pType)
			throws JAXRException {
		return createInstance(pType.toString());
	}

	@Override
	public <RO extends RegistryObject> RO createInstance(String pType)
			throws JAXRException {
		// Calls getRegistryFacade() rather than reading the field directly, so a subclass that
		// overrides getRegistryFacade also changes the facade used here.
		return acc.createInstance(getRegistryFacade(), pType);
	}

	@Override
	public CsqlStatement prepareStatement(String pQuery) throws JAXRException {
		RegistryFacade fcd = getRegistryFacade();
		// A fresh parser is built for every statement, so a change in the meta model or registry
		// info is seen by the next prepared statement.
		return new CsqlParser(getMetaModel(), fcd.getRegistryInfo()).parse(fcd, pQuery);
	}

	@Override
	public List<RegistryObject> executeQuery(String pQuery,
			Object... pParameters) throws JAXRException {
		// Each call prepares a new statement; the parameters are bound to it before execution, and
		// it is not reused afterwards.
		CsqlStatement stmt = prepareStatement(pQuery);
		StatementUtils.setParameters(stmt, pParameters);
		return stmt.executeQuery();
	}

	@Override
	public List<RegistryObject[]> executeArrayQuery(String pQuery,
			Object... pParameters) throws JAXRException {
		CsqlStatement stmt = prepareStatement(pQuery);
		StatementUtils.setParameters(stmt, pParameters);
		// Follows the same prepare-and-bind steps as executeQuery and differs only in calling
		// executeArrayQuery on the statement.
		return stmt.executeArrayQuery();
	}
}
