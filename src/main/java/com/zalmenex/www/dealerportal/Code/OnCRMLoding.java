/*
 * Callbacks HttpThread calls: response text with request type, or a failure message.
 */
package com.zalmenex.www.dealerportal.Code;

public interface OnCRMLoding {
    void loadCrmResult(String result,String type);
    void loadCrmFailed(String result);
}
