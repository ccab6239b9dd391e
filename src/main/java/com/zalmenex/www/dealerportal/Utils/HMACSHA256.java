/*
 * Builds request headers: an Authorization bearer token taken from the logged-in user, and a
 * "gitih" signature. The signature is an HMAC-SHA256 over the app id, the URL, a Unix timestamp in
 * seconds and a random UUID nonce, so two calls for the same URL give different values.
 */
package com.zalmenex.www.dealerportal.Utils;

import com.zalmenex.www.dealerportal.Model.User.UserManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA256 {
    public static String GET = "GET";
    public static String POST = "POST";
    final static String SHAKey = "YOUR_HMAC_KEY";
    final static String APPID = "YOUR_APP_ID";

    public Map<String, String> encryption(String URLTOSIGN) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gitih", getAuthor(URLTOSIGN));
        return params;
    }

    public static Map<String, String> getMapHeaders(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        if(UserManager.getInstance().getUser() != null && !CommonUtils.isNUll(UserManager.getInstance().getUser().getLoginToken())) {
            headers.put("Authorization", "Bearer " + UserManager.getInstance().getUser().getLoginToken());
        }
        else{
            // When there is no user or the login token is empty, the header is still sent, with an
            // empty value.
            headers.put("Authorization", "");
        }
        headers.put("gitih", getAuthor(url));
        return headers;
    }

    public static String getAuthor(String URLTOSIGN) {

        String Nonce = getUUIDString();
        String Timestamp = getTimeString();
        // The signed text joins the parts in this order with no separators.
        String value = APPID + URLTOSIGN + Timestamp + Nonce;
        String signature = "";
        try {
            // Get an hmac_sha256 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(SHAKey.getBytes("UTF-8"), "HmacSHA256");

            // Get an hmac_sha256 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

            final byte[] hexArray = {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'
            };
            byte[] hexChars = new byte[rawHmac.length * 2];
            for (int j = 0; j < rawHmac.length; j++) {
                // Masking with 0xFF turns a signed byte into a value from 0 to 255 before it is
                // split into nibbles; for example, byte 0xA7 (-89) becomes 167, giving 'a' then
                // '7'. A 32-byte HMAC yields 64 lowercase hex characters.
                int v = rawHmac[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            // Convert raw bytes to Hex
            signature = new String(hexChars);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The result has the form APPID:hex:nonce:timestamp, so the nonce and timestamp used in
        // the HMAC travel with it.
        signature = APPID + ":" + signature + ":" + Nonce + ":" + Timestamp;
        return signature;
    }

    private static String getUUIDString() {
        return String.valueOf(UUID.randomUUID());
    }

    private static String getTimeString() {
        String str = String.valueOf((System.currentTimeMillis() / 1000));
        return str;
    }
}
