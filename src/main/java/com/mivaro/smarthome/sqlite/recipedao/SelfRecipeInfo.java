/*
 * Plain mutable holder for one row of SELF_RECIPE_INFO. SelfRecipeInfoDao fills it from a cursor
 * and reads it back when binding statements. It has the same fields as NewRecipeInfo and
 * TopRecipeInfo except materials, because this table gets no MATERIALS column, either at creation
 * or on upgrade. Boxed types let a SQL NULL map to a Java null.
 */
package com.mivaro.smarthome.sqlite.recipedao;

/**
 * Entity mapped to table "SELF_RECIPE_INFO".
 */
public class SelfRecipeInfo {
    /**
     * Null until the entity is inserted, after which the DAO stores the row id SQLite assigned.
     */
    private Long id;
    /**
     * Kept in the quoted column 'INDEX', since INDEX is an SQL keyword.
     */
    private Integer index;
    private Integer recipeState;
    /**
     * Must be non-null before writing, since it is bound with no null check into a NOT NULL
     * column.
     */
    private String recipeId;
    private String userId;
    private String recipeName;
    private String recipeMaterial;
    private String recipeDescription;
    private String recipePhotoId;
    private String recipePhoto;
    private String operations;
    /**
     * Ordinal 11, the last column of this table.
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getRecipeState() {
        return recipeState;
    }

    public void setRecipeState(Integer recipeState) {
        this.recipeState = recipeState;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeMaterial() {
        return recipeMaterial;
    }

    public void setRecipeMaterial(String recipeMaterial) {
        this.recipeMaterial = recipeMaterial;
    }

    public String getRecipeDescription() {
        return recipeDescription;
    }

    public void setRecipeDescription(String recipeDescription) {
        this.recipeDescription = recipeDescription;
    }

    public String getRecipePhotoId() {
        return recipePhotoId;
    }

    public void setRecipePhotoId(String recipePhotoId) {
        this.recipePhotoId = recipePhotoId;
    }

    public String getRecipePhoto() {
        return recipePhoto;
    }

    public void setRecipePhoto(String recipePhoto) {
        this.recipePhoto = recipePhoto;
    }

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
