/*
 * Stand-in: part of a small in-memory JAXR registry that replaces, in this build, the registry
 * provider and the registry server that the library is written for. It is not their code.
 */
package com.centrasite.jaxr;

/** Connects to the same in-memory registries as
 * {@link org.apache.labs.jaxmas.registry.ConnectionFactoryImpl}, named by the
 * property <code>javax.xml.registry.queryManagerURL</code>.
 */
public class ConnectionFactoryImpl extends org.apache.labs.jaxmas.registry.ConnectionFactoryImpl {
	@Override
	protected String getUrlProperty() {
		return "javax.xml.registry.queryManagerURL";
	}
}
