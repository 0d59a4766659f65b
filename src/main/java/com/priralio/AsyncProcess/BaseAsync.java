package com.priralio.AsyncProcess;

/**
 * The base of the wallet's server tasks. Subclasses name it raw or as
 * {@code BaseAsync<Void, Void, Map<String, Object>>}: the type parameters only say what {@link ResultMapAsync} is.
 */
public class BaseAsync<Params, Progress, Result> extends ResultMapAsync {
}
