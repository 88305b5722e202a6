package com.mivaro.smarthome.sqlite.recipedao;

/**
 * Entity mapped to table "SELF_RECIPE_INFO".
 */
public class SelfRecipeInfo {
}
