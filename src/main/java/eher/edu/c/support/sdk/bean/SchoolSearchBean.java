package eher.edu.c.support.sdk.bean;

import java.io.Serializable;

/**
 * A training school (organization) of a place, as listed by queryTrainingSchools.
 */
public class SchoolSearchBean implements Serializable {

    private static final long serialVersionUID = 8125290365474092617L;

    private String id;
    private String name;
    private String address;
    private String coverImageUrl;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }
}
