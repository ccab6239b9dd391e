/*
 * Holds one message: numeric id, title, body, read count, a marketing field and two creation time
 * fields. Values are only stored and returned with no defaults, so any getter may return null.
 */
package com.zalmenex.www.dealerportal.Model.Message;

public class Message {

    /**
     * MessageID and ReadCount are Integer objects, and unboxing a null one into an int throws a
     * NullPointerException.
     */
    Integer MessageID;
    String MessageTitle;
    String MessageContent;
    Integer ReadCount;
    String Marketing;
    /**
     * StrCreateTime and CreateTime are both text and are set independently, and nothing here keeps
     * them in step.
     */
    String StrCreateTime;
    String CreateTime;

    public Integer getMessageID() {
        return MessageID;
    }

    public void setMessageID(Integer messageID) {
        MessageID = messageID;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public Integer getReadCount() {
        return ReadCount;
    }

    public void setReadCount(Integer readCount) {
        ReadCount = readCount;
    }

    public String getMarketing() {
        return Marketing;
    }

    public void setMarketing(String marketing) {
        Marketing = marketing;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStrCreateTime() {
        return StrCreateTime;
    }

    public void setStrCreateTime(String strCreateTime) {
        StrCreateTime = strCreateTime;
    }
}
