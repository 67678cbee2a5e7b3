// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.activity.container;

import android.app.Fragment;
import android.os.Bundle;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serializable key/value arguments for a fragment opened in a container activity (it travels as
 * an Intent extra). toBundle turns it into the fragment's arguments: String, Integer, Long,
 * Boolean, Float and Double values keep their type (getString / getInt ...), others are put as
 * Serializable.
 */
public class FragmentArgs implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, Serializable> values = new LinkedHashMap<>();

    public FragmentArgs() {
    }

    public FragmentArgs add(String key, Serializable value) {
        values.put(key, value);
        return this;
    }

    public Serializable get(String key) {
        return values.get(key);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Serializable> entry : values.entrySet()) {
            String key = entry.getKey();
            Serializable value = entry.getValue();
            if (value == null || value instanceof String)
                bundle.putString(key, (String) value);
            else if (value instanceof Integer)
                bundle.putInt(key, (Integer) value);
            else if (value instanceof Long)
                bundle.putLong(key, (Long) value);
            else if (value instanceof Boolean)
                bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Float)
                bundle.putFloat(key, (Float) value);
            else if (value instanceof Double)
                bundle.putDouble(key, (Double) value);
            else
                bundle.putSerializable(key, value);
        }
        return bundle;
    }

    public static Bundle transToBundle(FragmentArgs args) {
        return args == null ? new Bundle() : args.toBundle();
    }

}
