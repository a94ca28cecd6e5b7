package com.talviren.ttzc.bean;

/**
 * One picture of a gallery with its caption.
 */
public class PicDetailBean {
    private String title;
    private String imgurl;

    public PicDetailBean(String title, String imgurl) {
        // title is the part's info, or the article title when info is absent.
        this.title = title;
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }
}
