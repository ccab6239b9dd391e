/*
 * One line of a rules table: a title, a text, a colour string, the text split into cells on '|',
 * and a flag that marks the first line.
 */
package com.zalmenex.www.dealerportal.Model.Star;

public class RewardRuleLine {
    String Title;    //每行的标题
    String Text ;   //每行的内容
    String TextColor;
    String[] textArray;
    boolean firstLine = false;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
        // The split runs on every call, so the text must not be null. "a|b|c" gives three cells.
        // String.split drops trailing empty cells, so "a|b|" gives two.
        textArray = text.split("\\|");
    }

    public String getTextColor() {
        return TextColor;
    }

    public void setTextColor(String textColor) {
        TextColor = textColor;
    }

    public String[] getTextArray() {
        // Rebuilds the cells from Text when they were never filled, such as when Text was set
        // without setText, or after setTextArray was given an empty array. Text must then be
        // non-null.
        if(textArray==null||textArray.length==0)
        {
            textArray = Text.split("\\|");
            return textArray;
        }
        return textArray;
    }

    public void setTextArray(String[] textArray) {
        this.textArray = textArray;
    }

    public boolean isFirstLine() {
        return firstLine;
    }

    public void setFirstLine(boolean firstLine) {
        this.firstLine = firstLine;
    }
}
