/*
 * Empty marker type for dispatcher holders; DispatcherContexts implements it.
 */
package pellevan.shared.core;

public interface SharedCoroutineContexts { }
