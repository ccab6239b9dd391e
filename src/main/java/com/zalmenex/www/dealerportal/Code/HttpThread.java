/*
 * Runs a SOAP 1.1 web service call on a new background thread and passes the reply text to an
 * OnCRMLoding callback. The seven-argument doStart stores the request settings in fields and
 * starts the thread. CallWebServices then builds the request from those fields, sends it, and
 * reports failures itself through loadCrmFailed. Both callbacks run on that worker thread, not the
 * main thread.
 */
package com.zalmenex.www.dealerportal.Code;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

/**
 * HttpThread封装交互过程中通信相关的方法
 */

public class HttpThread {

    private Context context = null;

    private OnCRMLoding onSuccessLoding;
    private String url = null;
    private String namespace = null;
    private String methodName = null;
    private String soapAction = null;
    private List<PropertyInfo> piList = null;
    private Element[] headers = null;
    private String type;
    HashMap<String, Object> params = new HashMap<String, Object>();

    public HttpThread(Context context, OnCRMLoding onSuccessLoding) {
        this.context = context;
        this.onSuccessLoding = onSuccessLoding;
    }
    /**
     * Only stores the four values; it starts no thread and sends no request.
     */
    public void doStart(String url, String namespace, String methodName, HashMap<String, Object> params) {
        this.url = url;
        this.namespace = namespace;
        this.methodName = methodName;
        this.params = params;
    }

    /**
     * type is handed back unchanged to loadCrmResult, and when it equals "check" it selects the
     * network failure message.
     */
    public void doStart(final String url, final String namespace, final String methodName, String soapAction, List<PropertyInfo> piList, Element[] headers, final String type) {
        this.url = url;
        this.namespace = namespace;
        this.methodName = methodName;
        this.soapAction = soapAction;
        this.piList = piList;
        this.headers = headers;
        this.type = type;

        new Thread() {

            @Override
            public void run() {
                try {

                    Log.i("HttpThread", "开始请求！！！");
                    //解析出的数据
                    String resultCrmStr;

                    // On failure CallWebServices returns null after already calling loadCrmFailed.
                    // toString on that null then throws, and the catch below keeps loadCrmResult
                    // from running.
                    SoapPrimitive resultCrm = CallWebServices();
                    Log.i("HttpThread", "结束请求！！！" + resultCrm);
                    resultCrmStr = resultCrm.toString();
                    onSuccessLoding.loadCrmResult(resultCrmStr, type);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 调用CRM的WebService，失败时回调loadCrmFailed并返回null
     */
    private SoapPrimitive CallWebServices() {
        SoapPrimitive result = null;

        SoapObject soapObjectRequest = new SoapObject(namespace, methodName);
        // piList must be non-null, because this loop runs outside the try. A null list throws into
        // run's catch without any failure callback.
        for (PropertyInfo pi : piList
        ) {
            Log.i("yqy", type + "___crm相关请求的参数" + pi.getValue());
            soapObjectRequest.addProperty(pi);
        }


        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.headerOut = headers;
        soapEnvelope.bodyOut = soapObjectRequest;
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(soapObjectRequest);

        // The second argument is the timeout in milliseconds: 20 * 1000 = 20000, or 20 seconds.
        HttpTransportSE httpTransportSE = new HttpTransportSE(url, 20 * 1000);
        try {


            // A SOAP fault, a network error, a non-primitive response (failed cast) or a null
            // response all end in the catch.
            httpTransportSE.call(soapAction, soapEnvelope);
            result = (SoapPrimitive) soapEnvelope.getResponse();
            if (result == null) {
                throw new Exception("empty response");
            }
        } catch (Exception e) {
            Log.i("yqy", "CRM请求失败=========1111111111111");
            e.printStackTrace();
            // Only the "check" request type gets the network-check message; every other type gets
            // the generic one.
            if (type.equals("check")) {
                onSuccessLoding.loadCrmFailed("核销失败，请检查网络");
            } else {
                onSuccessLoding.loadCrmFailed("请求失败");
            }
        }
        Log.i("HttpThread", "请求结果==" + result);
        return result;
    }
}
