package net.sf.dalrevan.core.query;

import javax.xml.registry.JAXRException;

/** Utility methods for {@link CsqlStatement statements}.
 */
public class StatementUtils {
	/** Sets the parameters of the given statement: The value at index i
	 * becomes the value of parameter i+1.
	 * @param pStatement The statement, whose parameters are being set.
	 * @param pValues The parameter values, in the order of the parameters.
	 * @throws JAXRException Setting a parameter failed.
	 */
	public static void setParameters(CsqlStatement pStatement, Object... pValues) throws JAXRException {
		if (pValues != null) {
			for (int i = 0;  i < pValues.length;  i++) {
				pStatement.setParameter(i+1, pValues[i]);
			}
		}
	}
}
