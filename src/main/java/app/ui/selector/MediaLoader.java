/*
 * Empty marker interface implemented by the grid fragment and its adapter.
 */
package app.ui.selector;

public interface MediaLoader { }
