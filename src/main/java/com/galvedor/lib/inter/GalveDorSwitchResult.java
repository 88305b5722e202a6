/*
 * Callback pair reporting success or failure of a switch operation, each with reason text.
 */
package com.galvedor.lib.inter;

public interface GalveDorSwitchResult {

    void onSwitchSuccess(String reason);


    void onSwitchFailure(String reason);
}
