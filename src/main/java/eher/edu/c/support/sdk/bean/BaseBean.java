package eher.edu.c.support.sdk.bean;

import java.io.Serializable;

/**
 * Common server reply: "code" and "message" are set when the server reports an error.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 3337482367834589361L;

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
