package com.mivaro.smarthome.sqlite.recipedao;

/**
 * Entity mapped to table "TOP_RECIPE_INFO".
 */
public class TopRecipeInfo {
}
