/*
 * Puts a ModuleManager implementation and a database helper on one shared static instance. build
 * then passes that implementation to ModuleManager.build and attaches the helper to the manager it
 * returns.
 */
package com.mivaro.mobile.module;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;

public class MMBuilder {
    public static MMBuilder instance = new MMBuilder();
    private ModuleManager moduleManagerImpl;
    private SuningDBHelper dbHelper;

    public static MMBuilder setModuleManagerImpl(ModuleManager moduleManager) {
        instance.moduleManagerImpl = moduleManager;
        return instance;
    }

    public MMBuilder setSuningDBHelper(SuningDBHelper suningDBHelper) {
        instance.dbHelper = suningDBHelper;
        return instance;
    }

    public ModuleManager build() {
        ModuleManager moduleManager = ModuleManager.build(instance.moduleManagerImpl);
        moduleManager.setSuningDBHelper(instance.dbHelper);
        return moduleManager;
    }
}
