/*
 * Holds the signed-in user's profile as string fields with a plain getter and setter for each, so
 * a JSON parser can fill it by property name and Java serialization can store it. Nothing is
 * checked or derived here; every value is kept as the server sends it.
 */
package eher.edu.c.bean;

import java.io.Serializable;

/**
 * The signed-in user as returned by login and register; kept on the device by AppInfo.
 */
public class LoginInfo implements Serializable {

    /**
     * Fixed so a copy stored on the device still reads back after the class is rebuilt, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -4265290603873935402L;

    /**
     * Ids are strings too, so they are compared as text and never lose leading zeros or overflow a
     * number type.
     */
    private String id;
    private String code;
    private String name;
    private String nickname;
    private String mobile;
    private String imagePath;
    private String organizationId;
    private String eherCollegeId;
    /**
     * The referrer's mobile number; when it matches several employees, LoginList entries are the
     * choices offered.
     */
    private String recommendationMobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getEherCollegeId() {
        return eherCollegeId;
    }

    public void setEherCollegeId(String eherCollegeId) {
        this.eherCollegeId = eherCollegeId;
    }

    public String getRecommendationMobile() {
        return recommendationMobile;
    }

    public void setRecommendationMobile(String recommendationMobile) {
        this.recommendationMobile = recommendationMobile;
    }
}
