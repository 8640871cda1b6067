package com.nortevio.mvp.framework.model;

/**
 * Base class of the models handed to presenters.
 */
public class BaseModel implements IModel {
}
