package eher.edu.c.bean;

import java.io.Serializable;

/**
 * An entry of the comment image grid: type 1 is the "add image" entry, type 0 an image held as
 * Base64 text.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 2902180424733061052L;

    private int type;
    private String image;

    public Comment() {
    }

    public Comment(int type, String image) {
        this.type = type;
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
