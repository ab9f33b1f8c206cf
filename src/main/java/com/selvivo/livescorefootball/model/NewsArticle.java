package com.selvivo.livescorefootball.model;

import java.io.Serializable;

/**
 * A news article as get-list-news lists it.
 */
public class NewsArticle implements Serializable {
    public String id;
    public String title;
    public String description;
    public String thumbnail;
    /**
     * Device wall time as "yyyy-MM-dd HH:mm:ss".
     */
    public String createdAt;
    public String contentUrl;

    /**
     * The article's own link when it has an http(s) one, else its page on the app's server.
     */
    public String getContentUrl() {
        // "http" also covers "https". Without such a link the fallback uses id, so a null id gives
        // a path with "null" in it.
        if (contentUrl != null && contentUrl.startsWith("http")) {
            return contentUrl;
        }
        return "http://app-server.example/news/" + id + "/page-content";
    }
}
