package com.ralneza.winmatrimony.model;

/**
 * One entry of the server's star list: its name and its id.
 */
public class StarModel {
    private String star;
    private String id;

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
