/*
 * Reads and writes District rows through an ORMLite Dao taken from the DatabaseHelper, following
 * the same pattern as the city access code but without a province lookup. Queries by city attach
 * the given City to each result. Each public method checks ensureDao first, so a null helper or
 * failed getDao turns writes into no-ops and queries into null; SQL errors are logged, not thrown.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DistrictDao {

	private Dao<District, String> dao;

	public DistrictDao(DatabaseHelper helper) {
		if (helper != null) {
			try {
				dao = helper.getDao(District.class);
			} catch (SQLException e) {
				SuningLog.e(this, e.getMessage());
			}
		}
	}

	public void insertDistrict(District district) {
		if (!ensureDao()) {
			return;
		}
		try {
			// Inserts a new district or overwrites the row with the same id.
			dao.createOrUpdate(district);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public void insertDistrictList(List<District> districtList) {
		if (!ensureDao()) {
			return;
		}
		try {
			// Plain create, so existing ids are not overwritten; errors are only logged.
			dao.create(districtList);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	public District queryDistrict(String districtCode) {
		if (!ensureDao()) {
			return null;
		}

		try {
			// Returns the stored row as it is, without attaching a City; null when no row has that
			// id.
			return dao.queryForId(districtCode);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return null;
	}
	
	/**
	 * 获取该城市下所有区域信息，包含区域信息
	 * @param city 城市
	 * @return 该城市下所有区域，null-Error，返回为空时说明该城市下无区域。
	 */
	public List<District> queryDistrictList(City city){
		if(!ensureDao()){
			return null;
		}
		
		try {
			QueryBuilder<District , String> qb = dao.queryBuilder();
			// Matches on the city's b2cCode and wraps each result with the passed City; an empty
			// list means the city has no districts.
			qb.where().eq("cityB2CCode", city.getB2cCode());
			List<District> list = qb.query();
			if(list != null){
				List<District> districtList = new ArrayList<District>();
				for(District district : list){
					districtList.add(new District(city, district));
				}
				return districtList;
			}else{
				return list;
			}
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		
		return null;
	}

	/**删除所有数据*/
	public void deleteAll(){
		if(!ensureDao()){
			return;
		}
		
		try {
			DeleteBuilder<District, String> builder = dao
					.deleteBuilder();
			// The non-null key condition matches every row, so the whole table is cleared.
			builder.where().isNotNull("b2cCode");
			SuningLog.d(this, "delete all : " + builder.delete());
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
	
	/**删除该城市下的所有区域*/
	public void deleteAll(String cityCode){
		if(!ensureDao()){
			return;
		}
		
		try {
			DeleteBuilder<District, String> builder = dao
					.deleteBuilder();
			// Deletes only districts whose cityB2CCode equals cityCode; the deleted count is
			// logged.
			builder.where().eq("cityB2CCode", cityCode);
			SuningLog.d(this, cityCode + " delete all : " + builder.delete());
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
	
	private boolean ensureDao(){
		if(dao == null){
			SuningLog.e(this, "district dao is null.");
			return false;
		}
		return true;
	}
	
}
