/*
 * Wraps a single text string so that history and city lists can share one Serializable item type.
 */
package eher.edu.c.support.sdk.bean.search;

import java.io.Serializable;

public class SearchTextBean implements Serializable {

    public String text;

    @Override
    public String toString() {
        return "SearchHisotoryBean{" +
                ", text='" + text + '\'' +
                '}';
    }
}
