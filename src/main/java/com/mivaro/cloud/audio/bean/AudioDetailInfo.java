/*
 * Carries the detail fields of one audio item as a plain mutable bean: each private field is
 * reached only through its own getter and setter pair. Nothing is validated or derived, and no
 * method depends on another, so setters may be called in any order.
 */
package com.mivaro.cloud.audio.bean;

public class AudioDetailInfo {
    private String list_figure_third_people_id;
    private String publish_time;
    /**
     * Stored as a long, so values beyond the int range are kept whole; AudioDetailProgramInfo
     * holds its own duration_second as an int.
     */
    private long duration_second;
    private String description;
    private int fr_program_type;
    /**
     * The only field with a non-default start value: a new instance reports "1" from getFinish
     * until setFinish replaces it. Every other String field starts as null and every numeric field
     * as 0.
     */
    private String finish="1";
    /**
     * Numeric id kept separately from the String third_id below; an instance whose setId was never
     * called reports 0.
     */
    private int id;
    private String third_id;
    private String source;
    private String sub_title;
    private String sourceCode;
    private String title;
    private String img;
    private String list_figure_title;

    public String getList_figure_third_people_id() {
        return list_figure_third_people_id;
    }

    public void setList_figure_third_people_id(String list_figure_third_people_id) {
        this.list_figure_third_people_id = list_figure_third_people_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public long getDuration_second() {
        return duration_second;
    }

    public void setDuration_second(long duration_second) {
        this.duration_second = duration_second;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFr_program_type() {
        return fr_program_type;
    }

    public void setFr_program_type(int fr_program_type) {
        this.fr_program_type = fr_program_type;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getList_figure_title() {
        return list_figure_title;
    }

    public void setList_figure_title(String list_figure_title) {
        this.list_figure_title = list_figure_title;
    }
}
