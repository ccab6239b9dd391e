/*
 * Serializable named group of ImageItem entries; count is kept apart from imageList's size.
 */
package com.zalmenex.www.dealerportal.Code.utils;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}
