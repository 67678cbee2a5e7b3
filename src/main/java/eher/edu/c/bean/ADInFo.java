package eher.edu.c.bean;

import java.io.Serializable;

/**
 * The start-page advertisement: the image ADActivity shows.
 */
public class ADInFo implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
