/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.mivaro.smarthome.commonlib.db.model;


public class CircleMessageDBChangeEvent {
}
