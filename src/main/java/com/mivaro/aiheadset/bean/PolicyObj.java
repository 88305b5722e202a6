/*
 * Holds one policy record's ids, versions, state, name, order, flag and page URL.
 */
package com.mivaro.aiheadset.bean;

public class PolicyObj {

    public int policyId;
    public int oldVersionId;
    public int state;
    public int versionId;
    public String name;
    public int orderNum;
    public int policyFlag;
    public String h5Url;

}
