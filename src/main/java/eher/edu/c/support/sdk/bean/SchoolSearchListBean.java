/*
 * Carries a list of SchoolSearchBean items as the result payload of an ASResultBean response, read
 * and replaced through the getter and setter.
 */
package eher.edu.c.support.sdk.bean;

import java.util.List;

public class SchoolSearchListBean extends ASResultBean {

    private static final long serialVersionUID = -5819408352244313766L;

    /**
     * Stays null until setResult is called.
     */
    private List<SchoolSearchBean> result;

    public List<SchoolSearchBean> getResult() {
        return result;
    }

    public void setResult(List<SchoolSearchBean> result) {
        this.result = result;
    }

}
