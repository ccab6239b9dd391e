/*
 * Describes one job within a period: its status, period and job ids, period name, upload deadline
 * and a set of photo links. The outer class holds the job facts and one ImageUrl, and ImageUrl
 * holds one string per photo slot, each with its own getter and setter. No field is checked or
 * converted, so the ids and status default to 0 and every string, including each photo slot, stays
 * null until set.
 */
package com.zalmenex.www.dealerportal.Model.Product;

public class JobImages {

    /**
     * The status is a bare int; this class gives its values no meaning.
     */
    private int JobStatus;
    private int PeriodId;
    private int JobId;
    private String PeriodName;
    /**
     * The deadline stays the text it was given; nothing here parses it or compares it as a date.
     */
    private String PeriodUploadDeadLine;
    /**
     * Null until setImages is called, so a caller must check getImages before reading any photo
     * slot from it.
     */
    private ImageUrl Images;

    public int getJobStatus() {
        return JobStatus;
    }

    public void setJobStatus(int jobStatus) {
        JobStatus = jobStatus;
    }

    public int getPeriodId() {
        return PeriodId;
    }

    public void setPeriodId(int periodId) {
        PeriodId = periodId;
    }

    public String getPeriodUploadDeadLine() {
        return PeriodUploadDeadLine;
    }

    public void setPeriodUploadDeadLine(String periodUploadDeadLine) {
        PeriodUploadDeadLine = periodUploadDeadLine;
    }

    public int getJobId() {
        return JobId;
    }

    public void setJobId(int jobId) {
        JobId = jobId;
    }

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String periodName) {
        PeriodName = periodName;
    }

    public ImageUrl getImages() {
        return Images;
    }

    public void setImages(ImageUrl images) {
        Images = images;
    }

    /**
     * A static nested class, so it can be built without a JobImages instance. It holds sixteen
     * string slots: a panorama, six numbered facade pairs, one resting-area pair and a
     * work-clothes slot.
     */
    public static class ImageUrl {

        private String PositivePanorama;
        /**
         * Each facade number has two slots, suffixed _1 and _2, and the accessor names keep the
         * underscore; for example, getFacade3_2 reads Facade3_2.
         */
        private String Facade1_1;
        private String Facade1_2;
        private String Facade2_1;
        private String Facade2_2;
        private String Facade3_1;
        private String Facade3_2;
        private String Facade4_1;
        private String Facade4_2;
        private String Facade5_1;
        private String Facade5_2;
        private String Facade6_1;
        private String Facade6_2;
        /**
         * There is only one resting-area pair, unlike the six facade pairs.
         */
        private String RestingArea1_1;
        private String RestingArea1_2;
        private String WorkClothes;

        /**
         * Each getter returns the stored string as is, with null for a slot that was never filled.
         */
        public String getPositivePanorama() {
            return PositivePanorama;
        }

        public void setPositivePanorama(String positivePanorama) {
            PositivePanorama = positivePanorama;
        }

        /**
         * The accessors are not in field order: panorama, work clothes and resting area come
         * before the facades.
         */
        public String getWorkClothes() {
            return WorkClothes;
        }

        public void setWorkClothes(String workClothes) {
            WorkClothes = workClothes;
        }

        public String getRestingArea1_1() {
            return RestingArea1_1;
        }

        public void setRestingArea1_1(String restingArea1_1) {
            RestingArea1_1 = restingArea1_1;
        }

        public String getRestingArea1_2() {
            return RestingArea1_2;
        }

        public void setRestingArea1_2(String restingArea1_2) {
            RestingArea1_2 = restingArea1_2;
        }

        public String getFacade1_1() {
            return Facade1_1;
        }

        public void setFacade1_1(String facade1_1) {
            Facade1_1 = facade1_1;
        }

        public String getFacade1_2() {
            return Facade1_2;
        }

        public void setFacade1_2(String facade1_2) {
            Facade1_2 = facade1_2;
        }

        public String getFacade2_1() {
            return Facade2_1;
        }

        public void setFacade2_1(String facade2_1) {
            Facade2_1 = facade2_1;
        }

        public String getFacade2_2() {
            return Facade2_2;
        }

        public void setFacade2_2(String facade2_2) {
            Facade2_2 = facade2_2;
        }

        public String getFacade3_1() {
            return Facade3_1;
        }

        public void setFacade3_1(String facade3_1) {
            Facade3_1 = facade3_1;
        }

        public String getFacade3_2() {
            return Facade3_2;
        }

        public void setFacade3_2(String facade3_2) {
            Facade3_2 = facade3_2;
        }

        public String getFacade4_1() {
            return Facade4_1;
        }

        public void setFacade4_1(String facade4_1) {
            Facade4_1 = facade4_1;
        }

        public String getFacade4_2() {
            return Facade4_2;
        }

        public void setFacade4_2(String facade4_2) {
            Facade4_2 = facade4_2;
        }

        public String getFacade5_1() {
            return Facade5_1;
        }

        public void setFacade5_1(String facade5_1) {
            Facade5_1 = facade5_1;
        }

        public String getFacade5_2() {
            return Facade5_2;
        }

        public void setFacade5_2(String facade5_2) {
            Facade5_2 = facade5_2;
        }

        public String getFacade6_1() {
            return Facade6_1;
        }

        public void setFacade6_1(String facade6_1) {
            Facade6_1 = facade6_1;
        }

        public String getFacade6_2() {
            return Facade6_2;
        }

        public void setFacade6_2(String facade6_2) {
            Facade6_2 = facade6_2;
        }
    }
}
