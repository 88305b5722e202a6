/*
 * Base Activity that reports page resume and pause to the SA and CT statistics held by the
 * StatisticsManager singleton. It lazily creates one StatisticsData per instance, keyed by page
 * URL. The class does not override onResume or onPause, so the pagerStatistics methods run only
 * when something calls them.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.app.Activity;

public abstract class StatisticsActivity
  extends Activity
  implements IPagerStatistics
{
  private StatisticsData mStatisticsData;
  
  @Override
  public void pagerStatisticsOnResume()
  {
    // Each tracker is fetched and null-checked separately, so a missing SA tracker does not stop
    // CT reporting. The activity is passed both as the Android context and as the page.
    StatisticsManager statisticsService = StatisticsManager.getInstance();
    if (statisticsService != null)
    {
      IStatistics statistics = statisticsService.getSAStatistics();
      if (statistics != null) {
        statistics.pagerOnResume(this, this);
      }
      statistics = statisticsService.getCTStatistics();
      if (statistics != null) {
        statistics.pagerOnResume(this, this);
      }
    }
  }
  
  @Override
  public void pagerStatisticsOnPause()
  {
    StatisticsManager statisticsService = StatisticsManager.getInstance();
    if (statisticsService != null)
    {
      IStatistics statistics = statisticsService.getSAStatistics();
      if (statistics != null) {
        statistics.pagerOnPause(this, this);
      }
      statistics = statisticsService.getCTStatistics();
      if (statistics != null) {
        statistics.pagerOnPause(this, this);
      }
    }
  }
  
  /**
   * Created on first request and reused afterwards. The page URL defaults to the runtime class
   * name, so each subclass reports its own fully qualified name.
   */
  @Override
  public StatisticsData getPageStatisticsData()
  {
    if (this.mStatisticsData == null)
    {
      this.mStatisticsData = new StatisticsData();
      this.mStatisticsData.setPageUrl(getClass().getName());
    }
    return this.mStatisticsData;
  }
  
  @Override
  public boolean isPagerStatisticsEnable()
  {
    return true;
  }
}
