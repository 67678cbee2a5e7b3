// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.component.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event bus. A subscriber is any object with a public one-argument method named
 * onEvent whose parameter accepts the event; it is registered per event class. publish hands the
 * event to every subscriber registered for the event's class or one of its supertypes, on the
 * main thread: directly when called there, otherwise posted to the main Looper.
 */
public class NotificationCenter {

    private static final NotificationCenter DEFAULT = new NotificationCenter();

    private final Map<Class<?>, List<Object>> subscribers = new ConcurrentHashMap<Class<?>, List<Object>>();

    public static NotificationCenter defaultCenter() {
        return DEFAULT;
    }

    /** Registers subscriber for events of eventType; registering the same pair twice has no effect. */
    public void subscriber(Class<?> eventType, Object subscriber) {
        if (eventType == null || subscriber == null)
            return;
        synchronized (subscribers) {
            List<Object> list = subscribers.get(eventType);
            if (list == null) {
                list = new CopyOnWriteArrayList<Object>();
                subscribers.put(eventType, list);
            }
            if (!list.contains(subscriber))
                list.add(subscriber);
        }
    }

    public void unsubscribe(Class<?> eventType, Object subscriber) {
        if (eventType == null || subscriber == null)
            return;
        synchronized (subscribers) {
            List<Object> list = subscribers.get(eventType);
            if (list != null) {
                list.remove(subscriber);
                if (list.isEmpty())
                    subscribers.remove(eventType);
            }
        }
    }

    public void publish(final Object event) {
        if (event == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        }
        else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> targets = new ArrayList<Object>();
        for (Map.Entry<Class<?>, List<Object>> entry : subscribers.entrySet()) {
            if (entry.getKey().isInstance(event)) {
                for (Object subscriber : entry.getValue()) {
                    if (!targets.contains(subscriber))
                        targets.add(subscriber);
                }
            }
        }
        for (Object subscriber : targets) {
            // A subscriber removed by an earlier one during this delivery is skipped.
            if (isSubscribed(subscriber, event))
                invoke(subscriber, event);
        }
    }

    private boolean isSubscribed(Object subscriber, Object event) {
        for (Map.Entry<Class<?>, List<Object>> entry : subscribers.entrySet()) {
            if (entry.getKey().isInstance(event) && entry.getValue().contains(subscriber))
                return true;
        }
        return false;
    }

    private static void invoke(Object subscriber, Object event) {
        Method method = findHandler(subscriber.getClass(), event.getClass());
        if (method == null)
            throw new IllegalStateException(subscriber.getClass().getName() + " has no onEvent(" + event.getClass().getName() + ")");
        try {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The most specific non-bridge public onEvent(X) with X accepting eventClass. */
    private static Method findHandler(Class<?> subscriberClass, Class<?> eventClass) {
        Method best = null;
        for (Method m : subscriberClass.getMethods()) {
            if (!"onEvent".equals(m.getName()) || m.isBridge() || m.getParameterTypes().length != 1)
                continue;
            Class<?> param = m.getParameterTypes()[0];
            if (!param.isAssignableFrom(eventClass))
                continue;
            if (best == null || best.getParameterTypes()[0].isAssignableFrom(param))
                best = m;
        }
        return best;
    }

}
