/*
 * Serializable holder for a category tab or a carousel entry, set through plain accessors that do
 * no checks.
 */
package eher.edu.c.support.sdk.bean;

import java.io.Serializable;

/**
 * A product category (home tab) or a carousel entry; productType is that of the product it opens.
 */
public class ProductCategoryBean implements Serializable {

    /**
     * Stream version id; changing it stops category objects serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 2851460470851347315L;

    private String id;
    private String name;
    private String coverImageUrl;
    /**
     * Uses the same codes as ProductBean, 0 video, 1 courseware and 2 product; when unset it reads
     * as 0, which means video.
     */
    private int productType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
