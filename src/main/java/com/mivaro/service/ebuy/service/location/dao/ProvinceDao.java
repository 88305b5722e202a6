/*
 * Stores and loads Province rows through an ORMLite Dao from the DatabaseHelper; CityDao uses
 * queryProvince to fill in a city's province. After a null helper or failed getDao every method
 * returns early, and SQL errors are logged while queries return null.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.sql.SQLException;
import java.util.List;

public class ProvinceDao {

	private Dao<Province, String> dao;
	
	public ProvinceDao(DatabaseHelper helper){
		if(helper != null){
			try {
				dao = helper.getDao(Province.class);
			} catch (SQLException e) {
				SuningLog.e(this, e.getMessage());
			}
		}
	}

	public void insertProvince(Province province){
		if(!ensureDao()){
			return;
		}
		try {
			// Inserts a new province or replaces the row with the same b2cCode.
			dao.createOrUpdate(province);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
	
	public void insertProvinceList(List<Province> provinceList){
		if(!ensureDao()){
			return;
		}
		
		try {
			// Uses create, so rows whose b2cCode already exists are not replaced; errors are only
			// logged.
			dao.create(provinceList);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
	
	public Province queryProvince(String b2cCode){
		if(!ensureDao()){
			return null;
		}
		
		try {
			// b2cCode is the id, so this is a single-row lookup that yields null when absent.
			return dao.queryForId(b2cCode);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return null;
	}

	/**获取所有省份信息*/
	public List<Province> queryAll(){
		if(!ensureDao()){
			return null;
		}
		
		try{
			QueryBuilder<Province, String> qb = dao.queryBuilder();
			// The non-null key filter selects every stored province.
			qb.where().isNotNull("b2cCode");
			return qb.query();
		}catch (SQLException e) {
			SuningLog.e(this, e);
		}
		
		return null;
	}
	
	/**删除所有数据*/
	public void deleteAll(){
		if(!ensureDao()){
			return;
		}
		
		try{
			DeleteBuilder<Province, String> builder = dao.deleteBuilder();
			// Every row has a non-null key, so this clears the table; the deleted count is logged.
			builder.where().isNotNull("b2cCode");
			SuningLog.d(this, "delete all : " + builder.delete());
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
	
	private boolean ensureDao(){
		if(dao == null){
			SuningLog.e(this, "province dao is null.");
			return false;
		}
		
		return true;
	}
}
