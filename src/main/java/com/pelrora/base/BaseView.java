/*
 * Empty marker interface that bounds the view type a BasePresenter accepts.
 */
package com.pelrora.base;

public interface BaseView {

}
