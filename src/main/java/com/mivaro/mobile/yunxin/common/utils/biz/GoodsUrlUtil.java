/*
 * Recognises product links in chat text and pulls product ids out of them. The first two methods
 * test for the url prefix tag on message text and strip it off. pcOrWapDetailUrl removes the
 * scheme, then tries the detail-page head, then getMpUrl, then getFitUrl. Each host head is picked
 * from a shared environment value at every call. The result is a list whose first item is a marker
 * string, followed by one or two ids.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;

public class GoodsUrlUtil {
    private static final String TAG = "GoodsUrlUtil";
    /**
     * Tag placed in front of a message body to mark it as a goods link; checkIsGoodsUrl only looks
     * for it at the very start of the text.
     */
    public static final String URL_PREFIX = "url#####";

    public static Boolean checkIsGoodsUrl(String msgContent){
        if(TextUtils.isEmpty(msgContent)){
            return false;
        }
        return msgContent.startsWith(URL_PREFIX);
    }

    public static String getGoodsUrl(String msgContent){
        if(TextUtils.isEmpty(msgContent)){
            return msgContent;
        }
        if(checkIsGoodsUrl(msgContent)) {
            // replace removes every occurrence of the prefix, not just the leading one;
            // url#####abc gives abc. Empty, null or untagged text is returned unchanged.
            msgContent = msgContent.replace(URL_PREFIX, "");
            return msgContent;
        } else {
            return msgContent;
        }
    }

    /**
     * 判断是不是商品url
     */
    public static ArrayList<String> pcOrWapDetailUrl(String url) {

        // Stays empty when the url has no .html, matches no known head, or has a detail or fit
        // path that splits into more than two parts, so callers should check its size.
        ArrayList<String> urlParam = new ArrayList<String>();
        if (TextUtils.isEmpty(url) || !url.contains(".html")) {
            return urlParam;
        }
        // Removing the scheme lets every head below be matched with startsWith, so http and https
        // links are treated alike.
        url = url.replace("https://", "").replace("http://", "");
        // 2.pc刚性版本或者弹性版本
        String pcDetailHead = "product.shop.example/detail_";
        if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            pcDetailHead = "productsit.shoptest.example/detail_";
        } else if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            pcDetailHead = "productpre.shoptest.example/detail_";
        } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
            pcDetailHead = "productxgpre.shoptest.example/detail_";
        }
        if (url.startsWith(pcDetailHead)) {
            String tail = url.substring(pcDetailHead.length());
            // Example: a tail of 123_456.html is cut just after .html and split on underscores
            // into 123 and 456.html, giving 1, 123, 456; a tail of 123.html gives 1, 123.
            String[] str = tail.substring(0, tail.indexOf(".html") + ".html".length()).split("_");
            if (str.length == 1) {
                String pcDetailEnd = ".html";
                tail = str[0].substring(0, str[0].indexOf(pcDetailEnd));
                urlParam.add("1");
                urlParam.add(tail);
            } else if (str.length == 2) {
                String pcDetailEnd = ".html";
                String goodsId = str[1].substring(0, str[1].indexOf(pcDetailEnd));
                urlParam.add("1");
                urlParam.add(str[0]);
                urlParam.add(goodsId);
            }
        } else {
            // 3.WAP mp版本使用 productId/classId
            if (!TextUtils.isEmpty(getMpUrl(url))) {
                String mpId = getMpUrl(url);
                String[] str = mpId.split("/");
                if (str.length == 1) {
                    urlParam.add("2");
                    String productId = str[0];
                    urlParam.add(productId);
                } else {
                    urlParam.add("2");
                    String productId = str[0];
                    String partNumber = str[1];
                    urlParam.add(productId);
                    urlParam.add(partNumber);
                }
            } else {
                // getFitUrl is reached only when getMpUrl found nothing, and that order matters:
                // in every environment the product-host mp head also begins with getFitUrl's first
                // head, which would otherwise take the mp/ path as an id.
                String wapUrl = getFitUrl(url);
                if (!TextUtils.isEmpty(wapUrl)) {
                    String[] str = wapUrl.split("/");
                    if (str.length == 2) {
                        urlParam.add("1");
                        String productId = str[0];
                        String partNumber = str[1];
                        urlParam.add(productId);
                        urlParam.add(partNumber);
                    } else if (str.length == 1) {
                        urlParam.add("1");
                        String productId = str[0];
                        urlParam.add(productId);
                    }
                }
            }

        }
        return urlParam;
    }

    /**
     * Returns the text between the first matching head, tried in order, and the first .html in the
     * url, or an empty string when no head matches.
     */
    private static String getFitUrl(String url) {
        // 弹性版本刚性版本
        String hostWapHead = "product.shop.example/";
        String hostWap2Head = "m.shop.example/product/";// 兼容弹性站
        String hostWap3Head = "product.m.shop.example/product/";
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            hostWapHead = "productpre.shoptest.example/";
            hostWap2Head = "mpre.shoptest.example/product/";
            hostWap3Head = "product.mpre.shoptest.example/product/";
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            hostWapHead = "productsit.shoptest.example/";
            hostWap2Head = "msit.shoptest.example/product/";
            hostWap3Head = "product.msit.shoptest.example/product/";
        } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
            hostWapHead = "productxgpre.shoptest.example/";
            hostWap2Head = "mxgpre.shoptest.example/product/";
            hostWap3Head = "product.mxgpre.shoptest.example/product/";
        }
        String wapEnd = ".html";
        String goodsUrl = "";
        if (url.startsWith(hostWapHead)) {
            goodsUrl = url.substring(hostWapHead.length(), url.indexOf(wapEnd));
        } else if (url.startsWith(hostWap2Head)) {
            goodsUrl = url.substring(hostWap2Head.length(), url.indexOf(wapEnd));
        } else if (url.startsWith(hostWap3Head)) {
            goodsUrl = url.substring(hostWap3Head.length(), url.indexOf(wapEnd));
        }

        return goodsUrl;
    }

    /**
     * 门店MP地址进行特殊处理
     */
    private static String getMpUrl(String url) {
        // The two mp hosts are handled differently. On the mobile host the whole path before .html
        // comes back, e.g. 111/222. On the product host a two-part path keeps only its second
        // part, 222, and a one-part path is kept whole. Any other count gives an empty string.
        String phoneWapHead = "m.shop.example/mp/";
        String phoneWap2Head = "product.shop.example/mp/";
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            phoneWapHead = "mpre.shoptest.example/mp/";
            phoneWap2Head = "productpre.shoptest.example/mp/";
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            phoneWapHead = "msit.shoptest.example/mp/";
            phoneWap2Head = "productsit.shoptest.example/mp/";
        } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
            phoneWapHead = "mxgpre.shoptest.example/mp/";
            phoneWap2Head = "productxgpre.shoptest.example/mp/";
        }
        String phoneWapEnd = ".html";
        String goodsUrl = "";
        if (url.startsWith(phoneWapHead)) {
            goodsUrl = url.substring(phoneWapHead.length(), url.indexOf(phoneWapEnd));
        } else if (url.startsWith(phoneWap2Head)) {
            String mpId = url.substring(phoneWap2Head.length(), url.indexOf(phoneWapEnd));
            String[] str = mpId.split("/");
            if (str.length == 1) {
                goodsUrl = str[0];
            } else if (str.length == 2) {
                goodsUrl = str[1];
            }
        }
        return goodsUrl;
    }


}
