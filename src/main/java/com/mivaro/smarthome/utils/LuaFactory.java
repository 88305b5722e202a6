package com.mivaro.smarthome.utils;

import java.io.Reader;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Lazy-holder singleton: the instance is created on the first getInstance call, guarded by class
 * initialization.
 */
public class LuaFactory {
  
  private LuaFactory() {
    
  }
  
  public static final LuaFactory getInstance() {
    return LazyHolder.INSTANCE;
  }
  
  /**
   * Fresh globals on every call. The chunk runs once before return, so its top-level definitions
   * are present in the result.
   */
  public Globals getLua(Reader reader, String chunkName) {
    Globals globals = JsePlatform.standardGlobals();
    LuaValue chunk = globals.load(reader, chunkName);
    chunk.call();
    return globals;
  }
  
  private static class LazyHolder {
    private static final LuaFactory INSTANCE = new LuaFactory();
  }
  
}
