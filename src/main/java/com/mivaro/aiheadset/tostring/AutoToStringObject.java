/*
 * Base class whose toString calls ToStringUtils.describe, and its WITH_SUPER_FIELDS mode makes
 * subclasses list inherited fields too.
 */
package com.mivaro.aiheadset.tostring;

/**
 * 这个类主要用于让那些实体类对象可以直接继承使用，默认使用{@link ToStringUtils}的
 * 方法已实现目标对象的内部字段信息的有效输出。
 *
 */
@AutoToString(superMode = AutoToString.WithSuperOperation.WITH_SUPER_FIELDS)
public class AutoToStringObject {

    @Override
    public String toString() {
        return ToStringUtils.describe(this);
    }
}
