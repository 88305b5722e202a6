package com.mivaro.statistics;

/** Listener of the SDK's start (Build keeps it; nothing reports to it yet). */
public interface InitResultListener {
}
