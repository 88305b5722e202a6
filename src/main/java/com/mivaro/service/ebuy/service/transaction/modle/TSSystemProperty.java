/*
 * Three fixed system identifiers; no values or behavior attached here.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

public enum TSSystemProperty{
    CCF, OFS, CPF
}
