/*
 * Serializable holder for one resource of a product, as listed by ProductBean.getResources.
 */
package eher.edu.c.support.sdk.bean;

import java.io.Serializable;

/**
 * A product resource; resourceType 1 is the full video.
 */
public class ResourceBean implements Serializable {

    private static final long serialVersionUID = 5018734260157412285L;

    private String id;
    /**
     * Type 1 is the full video; an unset type reads as 0, which matches no type named here.
     */
    private int resourceType;
    /**
     * Stays null unless it is set.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
