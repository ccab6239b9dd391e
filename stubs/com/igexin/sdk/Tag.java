// Stand-in for GeTui's Tag (com.igexin.sdk), not the real library: a push tag's name.
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
