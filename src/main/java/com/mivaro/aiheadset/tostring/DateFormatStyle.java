package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@link DateFormatStyle}注解用于指定日期类型的显示格式。<p>一般来说，该注解只对
 * {@link java.util.Date}、Long类型生效，允许通过pattern指定自定义的日期格式，也可以用
 * date、time来切换日期模式。<br/>
 * <b>*注意</b>:如果同时设置了date、time的值，{@link ToStringUtils}就使用默认的datetime日期
 * 格式来输出对象，也就是长串的:yyyy-MM-dd HH:mm:ss.<br/></p>
 *
 */
@Documented
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DateFormatStyle {

    // A non-empty pattern wins. If date and time are both set, or neither is, yyyy-MM-dd HH:mm:ss
    // is used.
    boolean date() default false; // format as: yyyy-MM-dd

    boolean time() default false; // format as: HH:mm:ss

    /**
     * 由于某些情景下，我们需要自定义日期格式，只能是{@link java.text.SimpleDateFormat}允许的语法格式
     * ，其余两种固定的日期格式将会被忽略。
     */
    String pattern() default "";
}
