/*
 * Declares the plugin types, each constant storing its name string in pluginName, readable within
 * the package or through the private getter.
 */
package com.zalnera.download.extend;

public class DynamicLoadManager {
	
	public static DynamicLoadManager instance;
	
	public static enum PluginType{//插件类型
        CLOUD("cloud"),
        P2PSDK("p2psdk"),
        GAMECENTER("gamecenter"),
        PPKUAICHUAN("ppkuaichuan");
        private PluginType(String name){
            this.pluginName = name;
        }
        String pluginName;
        private String getPluginName() {
            return pluginName;
        }
    }

}
