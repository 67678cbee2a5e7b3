/*
 * Response wrapper adding a list of LoginList entries as data to the fields inherited from
 * BaseBean.
 */
package eher.edu.c.bean;

import eher.edu.c.support.sdk.bean.BaseBean;

import java.util.List;

public class LoginBase extends BaseBean {
    private List<LoginList> data;

    public List<LoginList> getData() {
        return data;
    }

    public void setData(List<LoginList> data) {
        this.data = data;
    }
}
