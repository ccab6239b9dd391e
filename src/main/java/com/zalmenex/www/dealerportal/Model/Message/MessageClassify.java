/*
 * Holds one message category with its id, name, image, description and the id and title of its
 * latest message, all stored and returned unchanged.
 */
package com.zalmenex.www.dealerportal.Model.Message;

public class MessageClassify {
    Integer ClassifyID;
    String ClassifyName;
    String ClassifyImage;
    String ClassifyDesc;
    /**
     * latestMessageID is a String while Message.getMessageID() returns an Integer, so matching a
     * category's latest message against a Message needs a conversion such as Integer.valueOf,
     * which throws on non-numeric text.
     */
    String latestMessageID;
    String latestMessageTitle;
    /**
     * The no-argument constructor leaves all fields null.
     */
    public MessageClassify(){}

    public Integer getClassifyID() {
        return ClassifyID;
    }

    public void setClassifyID(Integer classifyID) {
        ClassifyID = classifyID;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public void setClassifyName(String classifyName) {
        ClassifyName = classifyName;
    }

    public String getClassifyImage() {
        return ClassifyImage;
    }

    public void setClassifyImage(String classifyImage) {
        ClassifyImage = classifyImage;
    }

    public String getClassifyDesc() {
        return ClassifyDesc;
    }

    public void setClassifyDesc(String classifyDesc) {
        ClassifyDesc = classifyDesc;
    }

    public String getLatestMessageID() {
        return latestMessageID;
    }

    public void setLatestMessageID(String latestMessageID) {
        this.latestMessageID = latestMessageID;
    }

    public String getLatestMessageTitle() {
        return latestMessageTitle;
    }

    public void setLatestMessageTitle(String latestMessageTitle) {
        this.latestMessageTitle = latestMessageTitle;
    }
}
