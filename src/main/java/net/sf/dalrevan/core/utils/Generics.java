package net.sf.dalrevan.core.utils;

/** Utility methods for interacting with Generic types.
 */
public class Generics {
    /** Casts the given object to the required type. Since the Java compiler doesn't
     * allow a generic type as the cast expression, we select the type parameter by
     * the method invocation through <code>Generics.<<i>type</i>>cast(<i>object</i>)</code>.
     * @param <O> The required type, aka cast expression.
     * @param pValue The object that is to be cast.
     * @return The cast object.
     * @throws ClassCastException The object doesn't match the required type
     *   parameter.
     */
    @SuppressWarnings("unchecked")
    public static <O> O cast(Object pValue) { return (O) pValue; }
}
