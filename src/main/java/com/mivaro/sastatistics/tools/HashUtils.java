/*
 * Static helpers: a millisecond timestamp string, a parser that pairs two "$@$"-separated strings
 * into a map, and a random id made by hashing the time, a random number and a vendor id with MD5
 * into lowercase hex.
 */
package com.mivaro.sastatistics.tools;

public final class HashUtils {
    public static java.lang.String currentTimeString() {
        return java.lang.String.valueOf(java.util.Calendar.getInstance().getTimeInMillis());
    }

    public static java.util.Map<java.lang.String, java.lang.String> parseKeyValueMap(java.lang.String keyString, java.lang.String valueString) {
        java.util.Map<java.lang.String, java.lang.String> keyValueMap = new java.util.HashMap<>();
        if (!(keyString == null || valueString == null)) {
            java.lang.String[] keyArray = keyString.split("\\$@\\$");
            java.lang.String[] valueArray = valueString.split("\\$@\\$");
            int arrayLen;
            // The longer array sets the count and the shorter side is padded with empty strings,
            // so "a$@$b" with "1" gives {a=1, b=""}. A duplicate key keeps its last value, and a
            // null argument gives an empty map.
            if (keyArray.length > valueArray.length) {
                arrayLen = keyArray.length;
            } else {
                arrayLen = valueArray.length;
            }
            for (int i = 0; i < arrayLen; i++) {
                java.lang.String keyItem = "";
                java.lang.String valueItem = "";
                if (i < keyArray.length) {
                    keyItem = keyArray[i];
                }
                if (i < valueArray.length) {
                    valueItem = valueArray[i];
                }
                keyValueMap.put(keyItem, valueItem);
            }
        }
        return keyValueMap;
    }

    public static java.lang.String generateRandomId(java.lang.String vendorId) {
        // six-digit random number
        java.lang.String str = java.lang.String.valueOf(new java.util.Random().nextInt(899999) + 100000);
        return md5Hex(java.lang.String.valueOf(java.lang.System.currentTimeMillis()) + str + (android.text.TextUtils.isEmpty(vendorId) ? "" : vendorId));
    }

    private static java.lang.String md5Hex(java.lang.String src) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            java.lang.StringBuilder hexString = new java.lang.StringBuilder(digest.length << 1);
            for (byte b : digest) {
                // Masking with 255 turns the signed byte into 0 to 255, and a zero is added before
                // values below 16. Each byte becomes exactly two hex digits, so the 16-byte digest
                // gives 32 characters.
                int current = b & 255;
                if (current < 16) {
                    hexString.append("0");
                }
                hexString.append(java.lang.Integer.toHexString(current));
            }
            return hexString.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        } catch (java.io.UnsupportedEncodingException e2) {
            return null;
        }
    }
}
