/*
 * Contract for an event bus that posts events and reports whether anyone subscribes.
 */
package com.pelrora.utils.rx;

/**
 * RxBus
 */
public interface IEventBus {

    Object post(Object event);

    boolean hasObservers();
}
