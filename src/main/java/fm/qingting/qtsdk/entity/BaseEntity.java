/*
 * Empty common supertype for entity classes; it adds no fields or behaviour.
 */
package fm.qingting.qtsdk.entity;

public class BaseEntity {

}
