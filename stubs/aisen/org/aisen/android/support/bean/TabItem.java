// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.support.bean;

import java.io.Serializable;

/**
 * One tab: a type the page uses to pick its fragment and a title to show.
 */
public class TabItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String title;

    public TabItem() {
    }

    public TabItem(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

}
