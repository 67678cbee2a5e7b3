/*
 * Holds locally stored search history as an ASResultBean whose public list of SearchTextBean
 * entries callers read and write directly.
 */
package eher.edu.c.support.sdk.bean.search;

import eher.edu.c.support.sdk.bean.ASResultBean;

import java.util.ArrayList;

public class LocalSearchHistoryResult extends ASResultBean {

    public ArrayList<SearchTextBean> list;

    @Override
    public String toString() {
        return "HotSearchResult{" +
                "list=" + list +
                "} " + super.toString();
    }
}
