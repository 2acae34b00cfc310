package net.sf.dalrevan.core.registry;

/** A {@link RegistryFacade}, which is driven by a meta model and
 * provides model based access to registry objects.
 */
public interface ModelDrivenRegistryFacade extends RegistryFacade, ROMetaModelAccessor {
	/** Returns an accessor, which reads and writes registry objects
	 * by the names of the meta model.
	 * @return The model accessor.
	 */
	ROModelAccessor getModelAccessor();
}
