package com.mivaro.mobile.login.commonlib.service.bean;

/**
 * 用户就诊信息（UserInfoBean.medicalList 的一项）
 */
public class MedicalBean {
    /**
     * Plain holder for one medicalList entry. An unset medicalId reads as 0 and an unset
     * medicalName reads as null.
     */
    private int medicalId;
    private String medicalName;

    public int getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(int medicalId) {
        this.medicalId = medicalId;
    }

    public String getMedicalName() {
        return medicalName;
    }

    public void setMedicalName(String medicalName) {
        this.medicalName = medicalName;
    }
}
