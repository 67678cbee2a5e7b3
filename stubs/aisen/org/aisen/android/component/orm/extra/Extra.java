// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.component.orm.extra;

import java.io.Serializable;

/**
 * Scope of stored rows: an owner (e.g. the user id) and a key (a sub-list name). Rows written
 * with one Extra are only seen through an equal Extra; a null part counts as "".
 */
public class Extra implements Serializable {

    private static final long serialVersionUID = 1L;

    private String owner;

    private String key;

    public Extra() {
    }

    public Extra(String owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String getOwner() {
        return owner;
    }

    public String getKey() {
        return key;
    }

}
