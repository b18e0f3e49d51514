/*
 * Plain public-field record of one advert; every field is a String except the int advert_id.
 */
package com.quaveza.qitaicloud.homepage.bean;

/**
 * 广告信息实体
 */
public class AdBean {
    public int advert_id;
    public String advert_title;
    public String advert_desc;
    public String advert_img;
    public String advert_link;
    public String advert_start;
    public String advert_end;
    public String advert_type;
    public String advert_author;
}
