/*
 * Creates an IStatistics from a class through its no-argument constructor. It returns null when
 * instantiation or access fails. A class that is not an IStatistics makes the cast throw, and that
 * is not caught.
 */
package com.mivaro.service.ebuy.service.statistics;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

class StatisticsFatory
{
  private static final String TAG = "StatisticsFatory";
  
  IStatistics buildStatistics(Class<?> cls)
  {
    try
    {
      return (IStatistics)cls.newInstance();
    }
    catch (InstantiationException e)
    {
      SuningLog.e("StatisticsFatory", e);
    }
    catch (IllegalAccessException e)
    {
      SuningLog.e("StatisticsFatory", e);
    }
    return null;
  }
}
