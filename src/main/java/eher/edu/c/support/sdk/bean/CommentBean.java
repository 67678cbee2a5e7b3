/*
 * Plain serializable holder for one comment, written and read only through matching setters and
 * getters that neither check nor convert any value.
 */
package eher.edu.c.support.sdk.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {

    /**
     * Fixed stream version id; changing it makes comments serialized earlier unreadable by Java
     * deserialization.
     */
    private static final long serialVersionUID = -6606128349120716735L;

    /**
     * An int, unlike the String ids used by ProductBean and ResourceBean.
     */
    private int id;
    private String content;
    private String employeeName;
    private String employeeImgUrl;
    /**
     * Reads as 0 when never set.
     */
    private int likeCount;
    /**
     * Kept as the text given; no date parsing happens here.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeImgUrl() {
        return employeeImgUrl;
    }

    public void setEmployeeImgUrl(String employeeImgUrl) {
        this.employeeImgUrl = employeeImgUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
