/*
 * A process-wide event bus built on a PublishSubject: post pushes an event to every current
 * subscriber, and toObservable filters the stream by class. A PublishSubject keeps no history, so
 * subscribers see only events posted after they subscribe.
 */
package com.pelrora.utils.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线（事件类型见 RxEvent）
 */
public class RxBus implements IEventBus {

    private static volatile RxBus instance;

    /**
     * SerializedSubject lets post be called from several threads at once while events are still
     * delivered one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static RxBus getCacheInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件，返回该事件
     */
    @Override
    public Object post(Object event) {
        bus.onNext(event);
        return event;
    }

    @Override
    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * 订阅某一类型的事件
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType also passes on events whose class is a subclass of eventType.
        return bus.ofType(eventType);
    }
}
