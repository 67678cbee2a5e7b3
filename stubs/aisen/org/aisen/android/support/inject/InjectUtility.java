// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.support.inject;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.Logger;

/**
 * Binds @ViewInject fields and @OnClick methods of a target object to the views found under a
 * root view. Fields and methods declared in the target's class and its app superclasses (not
 * android or java classes) are bound, superclasses first, so a subclass's binding of the same id
 * wins. Ids missing from the root are skipped; a view of the wrong type for its field fails.
 */
public class InjectUtility {

    private static final String TAG = "InjectUtility";

    /** Binds an activity's own annotated members to its content. */
    public static void initInjectedView(Activity activity) {
        initInjectedView(activity, activity, activity.getWindow().getDecorView());
    }

    public static void initInjectedView(Context context, Object target, View root) {
        if (target == null || root == null)
            return;
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass())
            classes.add(0, c);
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields())
                injectField(target, field, root);
            for (Method method : c.getDeclaredMethods())
                injectClick(target, method, root);
        }
    }

    private static void injectField(Object target, Field field, View root) {
        ViewInject inject = field.getAnnotation(ViewInject.class);
        if (inject == null)
            return;
        View view = root.findViewById(inject.id());
        if (view == null) {
            Logger.w(TAG, "no view for field %s.%s", field.getDeclaringClass().getSimpleName(), field.getName());
            return;
        }
        if (!field.getType().isInstance(view))
            throw new IllegalStateException("Field " + field.getDeclaringClass().getName() + "." + field.getName() + " of type "
                    + field.getType().getName() + " cannot hold " + view.getClass().getName());
        try {
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void injectClick(final Object target, final Method method, View root) {
        OnClick onClick = method.getAnnotation(OnClick.class);
        if (onClick == null)
            return;
        Class<?>[] params = method.getParameterTypes();
        final boolean withView = params.length == 1 && params[0].isAssignableFrom(View.class);
        if (params.length > 1 || (params.length == 1 && !withView))
            throw new IllegalStateException("@OnClick method " + method.getName() + " must take a View or nothing");
        method.setAccessible(true);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (withView)
                        method.invoke(target, v);
                    else
                        method.invoke(target);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException)
                        throw (RuntimeException) cause;
                    if (cause instanceof Error)
                        throw (Error) cause;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

        };
        for (int id : onClick.value()) {
            View view = root.findViewById(id);
            if (view != null)
                view.setOnClickListener(listener);
            else
                Logger.w(TAG, "no view for @OnClick %s", method.getName());
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return c == Object.class || name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.");
    }

}
