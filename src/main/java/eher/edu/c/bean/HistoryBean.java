/*
 * Adds a page of watch-history entries, as result, to the reply fields inherited from
 * ASResultBean.
 */
package eher.edu.c.bean;

import eher.edu.c.support.sdk.bean.ASResultBean;

import java.util.List;

/**
 * One page of the watch history.
 */
public class HistoryBean extends ASResultBean {

    private static final long serialVersionUID = -1742553004391848716L;

    /**
     * Stays null when the reply has no result list.
     */
    private List<HistoryInfo> result;

    public List<HistoryInfo> getResult() {
        return result;
    }

    public void setResult(List<HistoryInfo> result) {
        this.result = result;
    }
}
