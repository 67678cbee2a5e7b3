/*
 * Holds the display data for one course as five public strings, which the constructor sets
 * together.
 */
package eher.edu.c.support.sdk.bean;

import java.io.Serializable;

/**
 * 课程实体类
 */
public class CourseBean implements Serializable{
    public String imgUrl; //图片url
    public String name; //名称
    public String time; //时间
    /**
     * Price and discounted price are stored as text, so any number parsing or formatting is left
     * to the caller.
     */
    public String price; //价格
    public String discountedPrice; //折扣价格

    //构造函数实例化类属性
    public CourseBean(String imgUrl, String name, String time, String price, String discountedPrice){
        this.imgUrl = imgUrl;
        this.name = name;
        this.time = time;
        this.price = price;
        this.discountedPrice = discountedPrice;
    }
}
