/*
 * Serializable group of scan results with one tyre name, spec and pattern, a separate count field
 * and an expand flag for list display.
 */
package com.zalmenex.www.dealerportal.adinnet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 就是DPCode条码扫出来的码
*/
public class ScanCodeListBean implements Serializable {

    public List<ScanCodeBean> scanCodeBeans = new ArrayList<>();

    public String tireName;//轮胎名

    public String spec;//轮胎规格

    public String pattern;//轮胎花纹

    public int count;

    //  是否展开
    public boolean isExpand;
}
