package com.mivaro.statistics.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that a build-time weaver puts in place of the call it names (scope: the class of
 * the replaced call, methodName: its name when it differs, isStatic: a static call).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ReplaceCallSite {
    /**
     * Kept in class files for the build-time weaver only. Reflection at run time does not see it.
     */
    boolean isStatic() default false;

    String scope() default "";

    String methodName() default "";
}
