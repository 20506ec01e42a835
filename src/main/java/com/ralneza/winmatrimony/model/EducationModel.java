package com.ralneza.winmatrimony.model;

/**
 * One entry of the server's education list: its name and its id.
 */
public class EducationModel {
    private String education;
    private String id;

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
