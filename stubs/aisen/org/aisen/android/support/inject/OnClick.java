// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.support.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method, taking a View or nothing, to be called when any of the views with these ids
 * is clicked; see InjectUtility.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {

    int[] value();

}
