/*
 * Serializable record of one history entry, holding every value, durations and flags included, as
 * text with plain getters and setters.
 */
package eher.edu.c.bean;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so the JVM derives one from the class shape; changing
 * the fields changes it and stops earlier serialized copies from being read.
 */
public class HistoryInfo implements Serializable {
    /**
     * Kept as strings, so callers must parse watchedDuration and duration themselves before
     * comparing them.
     */
    private String watchedDuration;
    private String name;
    private String bProductElementId;
    private String duration;
    private String productLabels;
    private String id;
    /**
     * Held as text rather than a boolean, so its accepted values are whatever the source supplies.
     */
    private String ispublic;
    private String coverImageUrl;

    public String getWatchedDuration() {
        return watchedDuration;
    }

    public void setWatchedDuration(String watchedDuration) {
        this.watchedDuration = watchedDuration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getbProductElementId() {
        return bProductElementId;
    }

    public void setbProductElementId(String bProductElementId) {
        this.bProductElementId = bProductElementId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getProductLabels() {
        return productLabels;
    }

    public void setProductLabels(String productLabels) {
        this.productLabels = productLabels;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }
}
