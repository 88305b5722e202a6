/*
 * Leaf template entry the user acts on: it carries an icon, background image, a command type with
 * its command string and parameters, and optional attributes. The parser fills it from one "res"
 * JSON object and maps the numeric action id onto CmdType.
 */
package com.mivaro.cloud.templete;

import android.support.annotation.Nullable;

import java.util.List;

public class SingleElement extends BaseElement {
    private String icon;
    /**
     * Never null after parsing, because an action id outside the enum range becomes UNKNOWN.
     */
    private CmdType cmdType;
    private String actCmd;
    private String actParam;
    private String actExtParam;
    @Nullable
    private List<ElementAttribute> attributes;

    private String bgImg;
    private String extraText;
    private String extraInfo;

    public SingleElement() {
        super();
    }

    /**
     * Copies every field; the attribute list is the same object as the source's, not a new list.
     */
    public SingleElement(SingleElement item) {
        super(item);
        icon = item.icon;
        cmdType = item.cmdType;
        actCmd = item.actCmd;
        actParam = item.actParam;
        actExtParam = item.actExtParam;
        attributes = item.attributes;
        bgImg = item.bgImg;
        extraText = item.extraText;
        extraInfo = item.extraInfo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public CmdType getCmdType() {
        return cmdType;
    }

    public void setCmdType(CmdType cmdType) {
        this.cmdType = cmdType;
    }

    public String getActCmd() {
        return actCmd;
    }

    public void setActCmd(String actCmd) {
        this.actCmd = actCmd;
    }

    public void setActParam(String actParam) {
        this.actParam = actParam;
    }

    public void setActExtParam(String actExtParam) {
        this.actExtParam = actExtParam;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setAttributes(@Nullable List<ElementAttribute> attributes) {
        this.attributes = attributes;
    }

    @Nullable
    public List<ElementAttribute> getAttributes() {
        return attributes;
    }

    /**
     * The order of the constants matters: the parser uses the response's actId as an index, so 0
     * is PLAY, 1 LIST, 2 H5, 3 MALL and 4 UNKNOWN; reordering or inserting constants changes how
     * existing data maps.
     */
    public enum CmdType {
        PLAY,
        LIST,
        H5,
        MALL,
        UNKNOWN,
    }
}
