package eher.edu.c.bean;

import java.io.Serializable;

/**
 * Reply of the avatar upload and nickname change; realPath is the uploaded image address.
 */
public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = -568342333801024233L;

    private String realPath;

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }
}
