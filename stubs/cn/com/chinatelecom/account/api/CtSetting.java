package cn.com.chinatelecom.account.api;

/**
 * Stand-in for China Telecom's account SDK (not served): request settings (callers pass null).
 */
public class CtSetting {
}
