/*
 * Empty marker interface with no methods and no behavior.
 */
package android.akimi;

public interface Marker {}
