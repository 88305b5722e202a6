/*
 * Annotation for fields that carries one optional string and is kept at runtime, so reflection can
 * read it.
 */
package com.zalnera.videoplayer.Vast;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldAnnotation {

	String value() default "";
}
