/*
 * Holds the detail response for one coupon activity, with the counts in the nested ActDetail
 * reached through getActDetail. ActDetail keeps every count as text and parses it only when asked,
 * so its getters tolerate empty or non-numeric values instead of throwing.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import android.text.TextUtils;

import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;

/**
 * 优惠券详情
 */
public class CouponDetailEntity extends BaseGroupEntity {

    private ActDetail actDetail;

    public ActDetail getActDetail() {
        return actDetail;
    }

    public void setActDetail(ActDetail actDetail) {
        this.actDetail = actDetail;
    }

    public static class ActDetail {

        private String remainAmt;//活动剩余显示份数
        private String actCount;//活动设置总份数
        private String remainCount;//活动剩余份数
        private String dayRemainCount;//用户今日领取剩余领取份数

        public String getRemainAmt() {
            return remainAmt;
        }

        public void setRemainAmt(String remainAmt) {
            this.remainAmt = remainAmt;
        }

        public String getActCount() {
            return actCount;
        }

        public void setActCount(String actCount) {
            this.actCount = actCount;
        }

        public String getRemainCount() {
            // Never returns null: a null or empty count becomes "".
            if (TextUtils.isEmpty(remainCount)) {
               return "";
            }
            return remainCount;
        }

        public void setRemainCount(String remainCount) {
            this.remainCount = remainCount;
        }

        /**
         * Returns the smaller of today's count and the overall remainCount when both parse; for
         * example, today "5" with overall "3" gives "3". Equal values return today's string. An
         * empty overall count or a parse failure returns today's count unchanged, and an empty
         * today's count returns "".
         */
        public String getDayRemainCount() {
            if (TextUtils.isEmpty(dayRemainCount)) {
                return "";
            }
            try {
                if (!TextUtils.isEmpty(remainCount))  {
                    Double countResult = Double.valueOf(remainCount);
                    Double dayResult = Double.valueOf(dayRemainCount);
                    if (dayResult > countResult) {
                        return remainCount;
                    } else {
                        return dayRemainCount;
                    }
                }
            } catch (NumberFormatException e) {
                return dayRemainCount;
            }
            return dayRemainCount;
        }

        public void setDayRemainCount(String dayRemainCount) {
            this.dayRemainCount = dayRemainCount;
        }

        /**
         * Each non-empty count must parse and be above zero, so remainAmt "0" gives false. Empty
         * counts are skipped, so all three empty gives true, and any unparseable text gives false.
         */
        public boolean isRemain() {
            try {
                if (!TextUtils.isEmpty(remainAmt)) {
                    Double amt = Double.valueOf(remainAmt);
                    if (amt <= 0) {
                        return false;
                    }
                }
                if (!TextUtils.isEmpty(remainCount)) {
                    Double count = Double.valueOf(remainCount);
                    if (count <= 0) {
                        return false;
                    }
                }
                if (!TextUtils.isEmpty(dayRemainCount)) {
                    Double remain = Double.valueOf(dayRemainCount);
                    if (remain <= 0) {
                        return false;
                    }
                }
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
