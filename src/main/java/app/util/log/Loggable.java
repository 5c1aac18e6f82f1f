package app.util.log;

/**
 * Declares no methods; Logger implements it without adding any behaviour through it.
 */
public interface Loggable {
    // Pure interface for logger implementations
}
