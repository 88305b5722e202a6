/*
 * Marks a no-argument method that ToStringUtils invokes and lists among the fields; annotated
 * methods with parameters are skipped, and results get the same value formatting.
 */
package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ToStringMethod {

    /**
     * 默认为false。当该值为false时，输出的格式类似于：methodName() = methodValue;否则将转化为
     * 类似属性的格式：property = methodValue.注意，{@link ToStringUtils}从约定的命名上来
     * 除去前缀（如get、is）小写首字母来作为属性的推断名称。
     */
    boolean asProperty() default false;
}
