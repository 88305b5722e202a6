/*
 * Reads and writes City rows through an ORMLite Dao taken from the DatabaseHelper, and joins each
 * queried city to its full Province by looking it up through a ProvinceDao on the same helper.
 * Every public method first calls ensureDao, so when the helper was null or getDao failed, writes
 * do nothing and queries return null. SQL errors are caught and logged rather than thrown, so
 * callers see null or no effect on failure.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CityDao {

	private Dao<City, String> dao;
	/**
	 * Kept so that city lookups can build a ProvinceDao on the same database.
	 */
	private DatabaseHelper mHelper;
	
	public CityDao(DatabaseHelper helper){
		if(helper != null){
			try {
				mHelper = helper;
				dao = helper.getDao(City.class);
			} catch (SQLException e) {
				SuningLog.e(this, e.getMessage());
			}
		}
	}
	
	public void insertCity(City city){
		if(!ensureDao()){
			return;
		}
		try {
			// createOrUpdate inserts a new row or overwrites the row that has the same id.
			dao.createOrUpdate(city);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
	
	public void insertCityList(List<City> cityList){
		if(!ensureDao()){
			return;
		}
		try {
			// Uses plain create, so a city whose id already exists is not overwritten as in
			// insertCity; any SQLException is only logged.
			dao.create(cityList);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * Looks the city up by id, then rebuilds it with the full Province row loaded by the stored
	 * province's b2cCode; returns null if either row is missing or the query fails.
	 */
	public City queryCityByCode(String cityCode){
		if(!ensureDao()){
			return null;
		}
		
		try {
			City city =  dao.queryForId(cityCode);
			if(city == null){
				return null;
			}
			String provinceCode = city.getProvince().getB2cCode();
			Province province = new ProvinceDao(mHelper).queryProvince(provinceCode);
			return province != null ?  new City(province, city) : null;
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		return null;
	}
	
    public City queryCityBypdCode(String code) {
	
			if(!ensureDao()) {
				return null;
			}
			
			try {
				QueryBuilder<City, String> queryBuilder = dao.queryBuilder();
				// No wildcard is added, so code matches pdCode only as given unless it carries its
				// own % or _; the first matching row is used.
				queryBuilder.where().like("pdCode", code);
				City city =  dao.queryForFirst(queryBuilder.prepare());
				if(city == null){
					return null;
				}
				String provinceCode = city.getProvince().getB2cCode();
				Province province = new ProvinceDao(mHelper).queryProvince(provinceCode);
				return province != null ?  new City(province, city) : null;
			} catch (SQLException e) {
				SuningLog.e(this, e);
			}
		
			return null;
		}
	
	public City queryCityByName(String cityName){
		if(!ensureDao()){
			return null;
		}
		
		try {
			// Drops the last character of names longer than two and appends %, so Beijing becomes
			// the prefix pattern Beijin% while a two-character name is kept whole; only the first
			// match is returned.
			String name = cityName.length() > 2 ? cityName.substring(0, cityName.length()-1) : cityName;
			name = name + "%";
			QueryBuilder<City, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().like("name", name);
			City city =  dao.queryForFirst(queryBuilder.prepare());
			if(city == null){
				return null;
			}
			String provinceCode = city.getProvince().getB2cCode();
			Province province = new ProvinceDao(mHelper).queryProvince(provinceCode);
			return province != null ?  new City(province, city) : null;
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
		
		return null;
	}

	/**
	 * 获取该省份所有级联城市，包含城市信息
	 * @param province 省份
	 * @return 该省份下所有级联城市， null-Error，返回为空时说明该省份下无城市。
	 */
	public List<City> queryCityList(Province province){
		if(!ensureDao()){
			return null;
		}
		
		try {
			QueryBuilder<City , String> qb = dao.queryBuilder();
			// Filters on the province's b2cCode, and each result is rebuilt with the passed
			// Province so callers get the full province object; an empty list means the province
			// has no cities.
			qb.where().eq("provinceB2CCode", province.getB2cCode());
			List<City> list = qb.query();
			if(list != null){
				List<City> cityList = new ArrayList<City>();
				for(City city : list){
					cityList.add(new City(province, city));
				}
				return cityList;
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
			DeleteBuilder<City, String> builder = dao
					.deleteBuilder();
			// Every row has a non-null key, so this condition matches the whole table; the deleted
			// row count is logged.
			builder.where().isNotNull("b2cCode");
			SuningLog.d(this, "delete all : " + builder.delete());
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}
	
	/**删除该省份下的所有城市*/
	public void deleteAll(String provinceCode){
		if(!ensureDao()){
			return;
		}
		
		try {
			DeleteBuilder<City, String> builder = dao
					.deleteBuilder();
			// Removes only cities whose provinceB2CCode equals provinceCode; the count is logged
			// with that code.
			builder.where().eq("provinceB2CCode", provinceCode);
			SuningLog.d(this, provinceCode + " delete all : " + builder.delete());
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * Logs and returns false when the constructor could not obtain the Dao, which turns every
	 * caller into a no-op.
	 */
	private boolean ensureDao(){
		if(dao == null){
			SuningLog.e(this, "city dao is null.");
			return false;
		}
		return true;
	}
	
}
