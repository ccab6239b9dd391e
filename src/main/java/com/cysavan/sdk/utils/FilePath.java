/*
 * Holds two directory paths in one shared instance; each init method stores its path and creates
 * the directory with any missing parents, and each getter returns the stored value, which stays
 * empty until its init is called.
 */
package com.cysavan.sdk.utils;

import java.io.File;

public class FilePath {
    String rootPath = "";

    String arPath = "";
    private static FilePath _instance = new FilePath();

    public static FilePath Instance() {
        return _instance;
    }

    FilePath(){

    }

    public void initRootPath(String path) {
        rootPath = path;
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
    }

    public void initArPath(String path) {
        arPath = path;
        File rootFile = new File(arPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getArPath() {
        return arPath;
    }
}
