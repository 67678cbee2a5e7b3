/*
 * Models a hot-search response: an ASResultBean whose list holds entries pairing an icon URL with
 * display text, printed through the nested toString.
 */
package eher.edu.c.support.sdk.bean.search;

import eher.edu.c.support.sdk.bean.ASResultBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HotSearchResult extends ASResultBean {

    /**
     * Private with no accessor here, so within this class only toString reads it; a parser that
     * fills fields directly can still set it.
     */
    private ArrayList<HotSearchBean> list;

    @Override
    public String toString() {
        return "HotSearchResult{" +
                "list=" + list +
                "} " + super.toString();
    }

    /**
     * Static nested, so entries can be created without an enclosing HotSearchResult instance.
     */
    public static class HotSearchBean implements Serializable {
        public String iconUrl;
        public String text;

        @Override
        public String toString() {
            return "HotSearchBean{" +
                    "iconUrl='" + iconUrl + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }


}
