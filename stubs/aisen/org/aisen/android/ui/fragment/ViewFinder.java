// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the base classes' own views in an app layout, by id entry name or by type, so that no
 * R class of the app is needed here.
 */
final class ViewFinder {

    private ViewFinder() {
    }

    static View byName(View root, String... names) {
        if (root == null)
            return null;
        int id = root.getId();
        if (id != View.NO_ID && (id >>> 24) != 0) {
            try {
                String entry = root.getResources().getResourceEntryName(id);
                for (String name : names) {
                    if (name.equals(entry))
                        return root;
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byName(group.getChildAt(i), names);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V byType(View root, Class<V> type) {
        if (root == null)
            return null;
        if (type.isInstance(root))
            return (V) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = byType(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type, String... names) {
        View view = byName(root, names);
        if (type.isInstance(view))
            return (V) view;
        return byType(root, type);
    }

}
