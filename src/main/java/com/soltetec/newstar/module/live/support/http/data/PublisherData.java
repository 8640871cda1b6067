/*
 * Holds a teacher's profile as read-only values: the id, real name, logo, introduction and a
 * nested Attribute with certification, short introduction and qualification. No constructor or
 * setter fills the fields, so each getter returns whatever was put there from outside, or null.
 */
package com.soltetec.newstar.module.live.support.http.data;

/**
 * A teacher's public profile.
 */
public class PublisherData {
    private String id;
    private String realName;
    private String logo;
    private String introduction;
    private Attribute attribute;

    public static class Attribute {
        private String certification;
        private String shortIntroduction;
        private String qualification;

        public String getCertification() {
            return certification;
        }

        public String getShortIntroduction() {
            return shortIntroduction;
        }

        public String getQualification() {
            return qualification;
        }
    }

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getLogo() {
        return logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Attribute getAttribute() {
        return attribute;
    }
}
