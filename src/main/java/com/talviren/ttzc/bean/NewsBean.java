package com.talviren.ttzc.bean;

/**
 * One article of a news list, built from a news/item entry.
 */
public class NewsBean {
    private String title;
    private String url;
    private String imgurl;
    private String newsId;

    public NewsBean(String title, String url, String imgurl, String newsId) {
        this.title = title;
        this.url = url;
        this.imgurl = imgurl;
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    /**
     * Returns newsId, which ToutiaoFragment puts into the news/detail URL as articleId.
     */
    public String getId() {
        return newsId;
    }
}
