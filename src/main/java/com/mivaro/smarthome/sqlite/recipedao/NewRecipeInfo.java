package com.mivaro.smarthome.sqlite.recipedao;

/**
 * Entity mapped to table "NEW_RECIPE_INFO".
 */
public class NewRecipeInfo {
}
