/*
 * Defines three definition levels and a four-entry array of definition names.
 */
package fm.qingting.qtsdk;

/**
 * SDK相关常量
 *
 */

public class QTConstant {
    public enum Definition{
        DEFINITION_DEFAULT,
        DEFINITION_LOW,
        DEFINITION_HEIGHT,
    }
    public static final String definitionNames[] = {"","","",""};
}
