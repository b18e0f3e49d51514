/*
 * Serializable JavaBean holding one advert detail entry: an id, a title, a description, an image
 * path and the advert_id it belongs to. The getters and setters just read and replace the fields,
 * with no checks or defaults, so every field is null until set.
 */
package com.quaveza.qitaicloud.homepage.bean;

import java.io.Serializable;

public class AdvertDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long advertDetail_id;

    private String detail_title;

    private String detail_desc;

    private String detail_img;

    /**
     * Typed Long, the same as AdvertBean's advert_id, so values can be passed between the two
     * without conversion.
     */
    private Long advert_id;

    public Long getAdvertDetail_id() {
        return advertDetail_id;
    }

    public void setAdvertDetail_id(Long advertDetail_id) {
        this.advertDetail_id = advertDetail_id;
    }

    public String getDetail_title() {
        return detail_title;
    }

    public void setDetail_title(String detail_title) {
        this.detail_title = detail_title;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public void setDetail_desc(String detail_desc) {
        this.detail_desc = detail_desc;
    }

    public String getDetail_img() {
        return detail_img;
    }

    public void setDetail_img(String detail_img) {
        this.detail_img = detail_img;
    }

    public Long getAdvert_id() {
        return advert_id;
    }

    public void setAdvert_id(Long advert_id) {
        this.advert_id = advert_id;
    }


    /**
     * Pairs are joined by "," with no space, e.g. "AdvertDetail
     * [advertDetail_id=1,detail_title=null,...]".
     */
    @Override
    public String toString() {
        return "AdvertDetail [advertDetail_id=" + advertDetail_id + ",detail_title=" + detail_title + ",detail_desc="
                + detail_desc + ",detail_img=" + detail_img + ",advert_id=" + advert_id + "]";
    }
}
