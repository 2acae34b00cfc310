package net.sf.dalrevan.core.query;

import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/** A prepared CSQL statement, which is bound to a registry.
 */
public interface CsqlStatement {
	/** Sets the value of a parameter.
	 * @param pIndex The parameter's number, counted from 1 in the order of the "?" in the query.
	 * @param pValue The parameter value.
	 * @throws JAXRException The statement has no such parameter, or the value is invalid.
	 */
	void setParameter(int pIndex, Object pValue) throws JAXRException;

	/** Executes a query with a single object type in its select list.
	 * @return The selected objects.
	 * @throws JAXRException The query failed.
	 */
	List<RegistryObject> executeQuery() throws JAXRException;

	/** Executes a query. Each row holds one object per selected object type.
	 * @return The selected rows.
	 * @throws JAXRException The query failed.
	 */
	List<RegistryObject[]> executeArrayQuery() throws JAXRException;
}
