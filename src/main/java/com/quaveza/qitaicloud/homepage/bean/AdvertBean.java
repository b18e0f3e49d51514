package com.quaveza.qitaicloud.homepage.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can go through Java serialization; every field is a boxed or String
 * type and stays null until set.
 */
public class AdvertBean implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -2847988368314678488L;
    /**
     * Boxed Long, unlike the int in AdBean, so a missing id stays null rather than 0.
     */
    private Long advert_id;

    private String advert_title;

    private String advert_desc;

    private String advert_img;

    private String advert_link;
    /**
     * Start and end are plain strings; nothing in this class parses or compares them.
     */
    private String advert_start;
    private String advert_end;
    private String advert_type;
    private String advert_author;
    /**
     * Kept apart from advert_title: setting one never changes the other, and toString leaves this
     * field out.
     */
    private String $like_advert_title;

    /**
     * @return the advert_id
     */

    public Long getAdvert_id() {
        return advert_id;
    }


    /**
     * @param advert_id the advert_id to set
     */
    public void setAdvert_id(Long advert_id) {
        this.advert_id = advert_id;
    }


    /**
     * @return the advert_title
     */

    public String getAdvert_title() {
        return advert_title;
    }


    /**
     * @param advert_title the advert_title to set
     */
    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }


    /**
     * @return the advert_desc
     */

    public String getAdvert_desc() {
        return advert_desc;
    }


    /**
     * @param advert_desc the advert_desc to set
     */
    public void setAdvert_desc(String advert_desc) {
        this.advert_desc = advert_desc;
    }


    /**
     * @return the advert_img
     */

    public String getAdvert_img() {
        return advert_img;
    }


    /**
     * @param advert_img the advert_img to set
     */
    public void setAdvert_img(String advert_img) {
        this.advert_img = advert_img;
    }


    /**
     * @return the advert_link
     */

    public String getAdvert_link() {
        return advert_link;
    }


    /**
     * @param advert_link the advert_link to set
     */
    public void setAdvert_link(String advert_link) {
        this.advert_link = advert_link;
    }


    /**
     * @return the advert_start
     */

    public String getAdvert_start() {
        return advert_start;
    }


    /**
     * @param advert_start the advert_start to set
     */
    public void setAdvert_start(String advert_start) {
        this.advert_start = advert_start;
    }


    /**
     * @return the advert_end
     */

    public String getAdvert_end() {
        return advert_end;
    }


    /**
     * @param advert_end the advert_end to set
     */
    public void setAdvert_end(String advert_end) {
        this.advert_end = advert_end;
    }


    /**
     * @return the advert_type
     */

    public String getAdvert_type() {
        return advert_type;
    }

    /**
     * @param advert_type the advert_type to set
     */
    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }


    public String getAdvert_author() {
        return advert_author;
    }


    public void setAdvert_author(String advert_author) {
        this.advert_author = advert_author;
    }


    @Override
    public String toString() {
        return "Advert [advert_id=" + advert_id + ", advert_title=" + advert_title + ", advert_desc=" + advert_desc
                + ", advert_img=" + advert_img + ", advert_link=" + advert_link + ", advert_start=" + advert_start
                + ", advert_end=" + advert_end + ", advert_type=" + advert_type + ", advert_author=" + advert_author
                + "]";
    }


    public String get$like_advert_title() {
        return $like_advert_title;
    }


    public void set$like_advert_title(String $like_advert_title) {
        this.$like_advert_title = $like_advert_title;
    }


}
