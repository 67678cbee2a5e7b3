/*
 * One page of comments: the inherited total and endPaging travel with the comment list, which
 * stays null until setResult is called.
 */
package eher.edu.c.support.sdk.bean;

import java.util.List;

public class CommentListBean extends ASResultBean {

    private static final long serialVersionUID = -2230978141508762012L;

    private List<CommentBean> result;

    public List<CommentBean> getResult() {
        return result;
    }

    public void setResult(List<CommentBean> result) {
        this.result = result;
    }
}
