/*
 * Serializable model of one product, filled through setters that do no validation. It nests
 * organization and lecturer records and holds lists of resources and associated products, so one
 * product and all its related products serialize together as one object graph. itemType passes
 * productType to list code as the row's view type. ProductPartBean extends this class for list
 * rows, so list and detail results share these accessors.
 */
package eher.edu.c.support.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product as returned by the detail query. productType: 0 video, 1 courseware, 2 product.
 * The flags isFree, isPurchased, isCollected and isLiked are "1" or "0". Prices are in yuan,
 * duration in seconds. videoUrl is the preview clip; the full video is the resource of type 1.
 */
public class ProductBean implements Serializable {

    /**
     * Stream version id for Java serialization; changing it breaks reading products serialized
     * earlier.
     */
    private static final long serialVersionUID = -1432571406326937124L;

    /**
     * A String, unlike CommentBean's int id; ProductFavStatusEvent and ProductLikeStatusEvent also
     * name products by a String id.
     */
    private String id;
    private String name;
    /**
     * itemType returns this unchanged, so a new code here also becomes a new list view type.
     */
    private int productType;
    /**
     * Held as one String exactly as received; nothing here splits it into separate labels.
     */
    private String productLabels;
    private String coverImageUrl;
    private String videoUrl;
    /**
     * A float in yuan, so amounts are not exact: 19.9 is stored as about 19.8999996, which matters
     * when summing or comparing prices.
     */
    private float price;
    private float discountedPrice;
    /**
     * Reward in yuan as a float, while ProductRewardEvent carries a paid reward as text.
     */
    private float reward;
    /**
     * Seconds, so a value of 5400 means one hour and thirty minutes.
     */
    private long duration;
    private long watchedNumber;
    /**
     * A stored count only; setIsLiked does not change it, so the two are updated separately.
     */
    private int likeCount;
    /**
     * The flags are Strings, so test them with "1".equals(flag); an unset flag stays null, and
     * that test then reads it as false.
     */
    private String isFree;
    private String isPurchased;
    private String isCollected;
    private String isLiked;
    private String parentCategoryId;
    /**
     * Stays null unless it is set, so check it before reading its fields.
     */
    private OrganizationBean organization;
    private LecturerBean lecturerInfo;
    /**
     * Search this list for resourceType 1 to find the full video; it is null unless set.
     */
    private List<ResourceBean> resources;
    /**
     * Related products are further ProductBeans, and ProductPartBean rows fit here as well, so
     * serialization walks into each of them in turn.
     */
    private List<ProductBean> associatedProducts;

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

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductLabels() {
        return productLabels;
    }

    public void setProductLabels(String productLabels) {
        this.productLabels = productLabels;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(float discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public float getReward() {
        return reward;
    }

    public void setReward(float reward) {
        this.reward = reward;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getWatchedNumber() {
        return watchedNumber;
    }

    public void setWatchedNumber(long watchedNumber) {
        this.watchedNumber = watchedNumber;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(String isPurchased) {
        this.isPurchased = isPurchased;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public OrganizationBean getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationBean organization) {
        this.organization = organization;
    }

    public LecturerBean getLecturerInfo() {
        return lecturerInfo;
    }

    public void setLecturerInfo(LecturerBean lecturerInfo) {
        this.lecturerInfo = lecturerInfo;
    }

    public List<ResourceBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourceBean> resources) {
        this.resources = resources;
    }

    public List<ProductBean> getAssociatedProducts() {
        return associatedProducts;
    }

    public void setAssociatedProducts(List<ProductBean> associatedProducts) {
        this.associatedProducts = associatedProducts;
    }

    /**
     * The list view type of this row; products use their productType.
     */
    public int itemType() {
        // For example, a courseware product with productType 1 gets view type 1.
        return productType;
    }

    /**
     * The organization offering the product; isFollowed is "1" when the user follows it.
     */
    public static class OrganizationBean implements Serializable {

        /**
         * The nested class is serialized as its own class, so it needs its own version id.
         */
        private static final long serialVersionUID = 6114391437795082357L;

        private String id;
        private String name;
        private String code;
        private String imageUrl;
        private String qq;
        private String telephone;
        /**
         * Null when unset, which a "1".equals test treats as not followed.
         */
        private String isFollowed;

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

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(String isFollowed) {
            this.isFollowed = isFollowed;
        }
    }

    /**
     * The lecturer of the product.
     */
    public static class LecturerBean implements Serializable {

        private static final long serialVersionUID = -7781420350734861937L;

        private String id;
        private String name;
        private String imageUrl;
        /**
         * Free text kept as received; no length limit is applied here.
         */
        private String description;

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

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
