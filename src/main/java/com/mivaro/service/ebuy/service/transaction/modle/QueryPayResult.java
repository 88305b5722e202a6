/*
 * Reads four payment support flags from a JSON result and answers which payment methods are
 * available; a flag counts only when it is the string "1", so a missing key, read as empty by
 * optString, means unsupported.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryPayResult {

    private String alipayFlag;
    private String wxPayFlag;
    private String codCashFlag;
    private String codPosFlag;

    public QueryPayResult(JSONObject result) {
        alipayFlag = result.optString("alipayFlag");
        codCashFlag = result.optString("codCashFlag");
        codPosFlag = result.optString("codPosFlag");
        wxPayFlag = result.optString("wxPayFlag");
    }

    private boolean supportCash() {
        return "1".equals(codCashFlag);
    }

    private boolean supportPos() {
        return "1".equals(codPosFlag);
    }

    public boolean supportAli() {
        return "1".equals(alipayFlag);
    }

    public boolean supportWx() {
        return "1".equals(wxPayFlag);
    }

    public boolean supportCod() {
        return supportPos() || supportCash();
    }

    /**
     * Builds a new list each call, POS before cash; e.g. both flags "1" gives [COD_POS, COD_CASH],
     * neither gives an empty list.
     */
    public List<PayType> getCodPayInfoList() {
        List<PayType> list = new ArrayList<>();
        if (supportPos()) {
            PayType type = PayType.COD_POS;
            list.add(type);
        }
        if (supportCash()) {
            PayType type = PayType.COD_CASH;
            list.add(type);
        }
        return list;
    }
}
