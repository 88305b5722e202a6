/*
 * Holds the same public fields as PolicyObj, without policyFlag.
 */
package com.mivaro.aiheadset.bean;

public class PrivacyPolicy {

    public int policyId;
    public int oldVersionId;
    public int state;
    public int versionId;
    public String name;
    public int orderNum;
    public String h5Url;

}
