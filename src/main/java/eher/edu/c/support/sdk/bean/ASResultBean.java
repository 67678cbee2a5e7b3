package eher.edu.c.support.sdk.bean;

/**
 * Base of list results: the total count from the server plus the client-side end-of-paging flag.
 */
public class ASResultBean extends BaseBean {

    private static final long serialVersionUID = -4125328447123587310L;

    private int total;
    private boolean endPaging;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isEndPaging() {
        return endPaging;
    }

    public void setEndPaging(boolean endPaging) {
        this.endPaging = endPaging;
    }
}
