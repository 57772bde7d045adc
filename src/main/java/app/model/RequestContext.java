package app.model;

/**
 * Context an image Request may carry.
 */
public class RequestContext {
}
