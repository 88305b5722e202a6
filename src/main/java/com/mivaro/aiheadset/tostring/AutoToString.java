package com.mivaro.aiheadset.tostring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这个注解是用来让{@link ToStringUtils}将修饰的目标对象{@link #toString()}时，尽量地
 * 暴露对象内部字段信息，避免直接使用默认的{@link Object#toString()}提供的信息（即目标
 * 类名和精简哈希码）。当然，如果不想暴露某些字段的值，可以使用一个注解
 * {@link ToStringIgnore}来让{@link ToStringUtils}跳过相应的字段。还有一类特殊的，
 * 那就是方法注解{@link ToStringMethod}，该注解可以被标注在无参数的getter方法上，可
 * 以让{@link ToStringUtils}在运行时调用这些方法并返回结果，形式上更像一个字段，如果
 * asProperty属性设置为true，那么输出的信息类似一个属性。可以在被目标类字段/方法被注解
 * 修饰时，让{@link ToStringUtils}通过包装字段对象的toString、格式化等方法来优化输出效
 * 果。
 *
 * <p>如果被修饰的对象同时被{@link AutoToString}和{@link ToStringIgnore}修饰，那么
 * 因为{@link ToStringIgnore}注解的优先级高，最后也只能是忽略字段的信息。</p>
 *
 */
@Documented
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoToString {

    // In describeHierarchy a false flag drops that kind for every class, including the object's
    // own class. So WITH_SUPER_FIELDS prints no @ToStringMethod results and WITH_SUPER_METHODS
    // prints no fields at all.
    public static enum WithSuperOperation {
        NONE, // 不包括父类的字段
        WITH_SUPER_FIELDS, // 只包括父类的字段
        WITH_SUPER_METHODS, // 只包括父类的方法
        WITH_SUPER_ALL // 包括父类的字段和方法
    }

    // describe() reads this from the nearest annotated class, and appendValue reads it from a
    // field or method. NONE lists only the runtime class's own declarations.
    WithSuperOperation superMode() default WithSuperOperation.NONE;
}
