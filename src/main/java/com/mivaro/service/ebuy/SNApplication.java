package com.mivaro.service.ebuy;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.service.ebuy.service.transaction.TransactionService;

/**
 * The application as the services see it: the facade, plus the shop-cart service and the app's
 * database helper.
 */
public interface SNApplication extends ServiceFacade {

    /**
     * The interface adds only these two members to ServiceFacade.
     */
    TransactionService getTransactionService();

    SuningDBHelper getSuningDBHelper();
}
