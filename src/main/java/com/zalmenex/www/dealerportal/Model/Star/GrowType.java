/*
 * Pairs a nullable Integer value with a text label; the value stays null until set.
 */
package com.zalmenex.www.dealerportal.Model.Star;

public class GrowType {
    Integer Value;
    String Text;

    public Integer getValue() {
        return Value;
    }

    public void setValue(Integer value) {
        Value = value;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
