/*
 * Three stages of a session link: idle, being built, built.
 */
package com.mivaro.bluetooth.session;

public enum BluetoothSessionState {

    IDLE,

    COMMUNICATION_BUILDING,

    COMMUNICATION_BUILT
}
