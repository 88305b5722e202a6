/*
 * Holds one sampled point of a slider track and renders it as a four-element bracketed array
 * through toString. The x, y and size setters pass their values through DeviceInfoUtil.roundtwo,
 * and the millisecond time is set once in the constructor.
 */
package com.mivaro.mobile.login.custom.sliderbutton;

class TrackPoint {
    /**
     * 轨迹的x坐标
     */
    private float x;
    /**
     * 轨迹的y坐标
     */
    private float y;
    /**
     * 轨迹的时间戳
     */
    private long time;
    private float size;

    private float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = DeviceInfoUtil.roundtwo(x);
    }

    private float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = DeviceInfoUtil.roundtwo(y);
    }

    private long getTime() {
        return time;
    }

    private float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = DeviceInfoUtil.roundtwo(size);
    }

    /**
     * 构建列表item
     *
     * @param time 时间戳 毫秒
     */
    public TrackPoint(long time) {
        this.time = time;
    }

    /**
     * 调用toString方法时，返回json字符串
     */
    @Override
    public String toString() {
        // Fields appear in the fixed order x, y, time, size; with x=1.5, y=2.0, time=100 and
        // size=0.3 the result is [1.5,2.0,100,0.3].
        return "[" + getX() + "," + getY() + "," + getTime() + "," + getSize() + "]";
    }
}
