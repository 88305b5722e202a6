package com.mivaro.voicecontroller.sdk;

/**
 * Base type of the voice controller factories.
 */
public abstract class BaseFactory {

}
