package net.sf.dalrevan.core.registry;

import net.sf.dalrevan.core.registry.impl.InnerModelAccessor;
import net.sf.dalrevan.core.registry.impl.MetaModelAccessor;

/** Describes a registry implementation: the keys and names of its
 * classification schemes and the accessors, which work on it.
 */
public abstract class RegistryInfo {
	/** Returns the key of the classification scheme of association types.
	 */
	public abstract String getAssociationTypesKey();

	/** Returns the name of the classification scheme of association types.
	 */
	public abstract String getAssociationTypesName();

	/** Returns the key of the classification scheme of object types.
	 */
	public abstract String getObjectTypesKey();

	/** Returns the name of the classification scheme of object types.
	 */
	public abstract String getObjectTypesName();

	/** Returns the accessor, which reads the meta model from the registry.
	 */
	public abstract MetaModelAccessor getMetaModelAccessor();

	/** Returns the accessor, which reads and writes registry objects.
	 */
	public abstract InnerModelAccessor getModelAccessor();
}
