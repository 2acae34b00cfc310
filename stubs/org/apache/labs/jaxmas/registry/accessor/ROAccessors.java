/*
 * Stand-in: part of a small in-memory JAXR registry that replaces, in this build, the registry
 * provider and the registry server that the library is written for. It is not their code.
 */
package org.apache.labs.jaxmas.registry.accessor;

/** Built-in object types and classification schemes of the stand-in registry.
 */
public final class ROAccessors {
	private ROAccessors() {
	}

	/** The object types, which the life cycle manager creates by interface name.
	 */
	public enum ObjectTypes {
		REGISTRY_ENTRY("RegistryEntry"),
		CLASSIFICATION_SCHEME("ClassificationScheme"),
		CONCEPT("Concept"),
		CLASSIFICATION("Classification"),
		ASSOCIATION("Association");

		private final String interfaceName;

		ObjectTypes(String pInterfaceName) {
			interfaceName = pInterfaceName;
		}

		/** Returns the simple name of the JAXR infomodel interface.
		 */
		public String getInterfaceName() {
			return interfaceName;
		}
	}

	/** The classification schemes, which every new registry holds.
	 */
	public enum ClassificationSchemes {
		OBJECT_TYPE("standin:scheme:object-types", "Object types"),
		ASSOCIATION_TYPE("standin:scheme:association-types", "Association types");

		private final String id, name;

		ClassificationSchemes(String pId, String pName) {
			id = pId;
			name = pName;
		}

		/** Returns the scheme's key.
		 */
		public String getId() {
			return id;
		}

		/** Returns the scheme's name.
		 */
		public String getName() {
			return name;
		}
	}
}
