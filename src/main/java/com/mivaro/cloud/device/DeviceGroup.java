/*
 * Holds a titled group of model ids and product ids with a display order, and sorts groups by an
 * integer rank. displayOrder plays no part in the comparison.
 */
package com.mivaro.cloud.device;

import java.util.List;

/**
 * Raw Comparable, so compareTo casts its argument and throws ClassCastException for anything that
 * is not a DeviceGroup.
 */
public class DeviceGroup implements Comparable{
	private int rank;
	public void setRank(int rank) {
		this.rank = rank;
	}
	private String title;
	private List<String> modelIds;
	private List<String> productIds;
	private int displayOrder;

	@Override
	public int compareTo(Object t) {		
		return this.compareRank((DeviceGroup)t);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getModelIds() {
		return modelIds;
	}

	public void setModelIds(List<String> modelIds) {
		this.modelIds = modelIds;
	}

	public List<String> getProductIds() {
		return productIds;
	}

	public void setProductIds(List<String> productIds) {
		this.productIds = productIds;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int compareRank(DeviceGroup t) {
		// Ascending by rank via subtraction, e.g. rank 2 against rank 5 gives -3, so the first
		// sorts first.
		return this.rank-t.rank;
	}
}
