package com.mivaro.mobile.module;

/** @ module base class */
public abstract class BaseModule extends ModuleRouter {
}
