package com.nortevio.mvp.framework.model;

/**
 * Marker type bounding the model parameter M of every presenter.
 */
public interface IModel {

    //Base Model

}
