/*
 * Runtime marker whose pattern goes to String.format with the value, replacing ToStringUtils's
 * type-specific rendering of a field or method result.
 */
package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ToStringFormat {

    String pattern() default "";
}
