/*
 * Wraps the acqData array of a channel reply. Gson writes the private fields directly by
 * reflection, so the missing setters do not affect parsing. Only the nested Channel is
 * Serializable, so a single channel can be passed between screens while the wrapper cannot.
 */
package com.elnolor.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通道列表，由 Gson 按 390013 / 490027 返回的 57 域解析：{"acqData":[{…}, …]}。
 */
public class ChannelBean {

    /**
     * Stays null when the reply has no acqData key, so callers must check it before iterating.
     */
    private List<Channel> acqData;

    public List<Channel> getAcqData() {
        return acqData;
    }

    /**
     * 一个收单通道。tag 为列表选中状态："1" 未选中，"2" 选中。
     */
    public static class Channel implements Serializable {

        private static final long serialVersionUID = 1L;

        private String acqcode;
        private String channelName;
        private String rate;
        private String remark;
        private String limit;
        private String t0date;
        /**
         * One of only two fields with a setter, so the selection state is changed on the parsed
         * object itself; its starting value is whatever the reply carried.
         */
        private String tag;
        private String isld;
        private String isluodi;
        private String number;
        private String iszixuan;
        private String isls;
        private String isshanghu;
        /**
         * The other field that can be changed after parsing.
         */
        private String acqMerchantNo;

        public String getAcqcode() {
            return acqcode;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getRate() {
            return rate;
        }

        public String getRemark() {
            return remark;
        }

        public String getLimit() {
            return limit;
        }

        public String getT0date() {
            return t0date;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getIsld() {
            return isld;
        }

        public String getIsluodi() {
            return isluodi;
        }

        public String getNumber() {
            return number;
        }

        public String getIszixuan() {
            return iszixuan;
        }

        public String getIsls() {
            return isls;
        }

        public String getIsshanghu() {
            return isshanghu;
        }

        public String getAcqMerchantNo() {
            return acqMerchantNo;
        }

        public void setAcqMerchantNo(String acqMerchantNo) {
            this.acqMerchantNo = acqMerchantNo;
        }
    }
}
