package com.priralio.AsyncProcess;

/** Base of the server tasks; the type parameters only name what {@link ResultMapAsync} is. */
public class BaseAsync<Params, Progress, Result> extends ResultMapAsync {
}
