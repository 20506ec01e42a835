package com.ralneza.winmatrimony.model;

/**
 * One entry of the server's caste list: its name and its id.
 */
public class CasteModel {
    private String caste;
    private String id;

    public String getCaste() {
        return caste;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
