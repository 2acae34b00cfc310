package net.sf.dalrevan.core.registry;

import net.sf.dalrevan.core.model.ROMetaModel;

/** An object, which provides a meta model.
 */
public interface ROMetaModelAccessor {
	/** Returns the meta model.
	 * @return The meta model, which describes the registry's object types.
	 */
	ROMetaModel getMetaModel();
}
