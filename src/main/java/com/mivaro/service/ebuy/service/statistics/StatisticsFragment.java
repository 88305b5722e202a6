/*
 * Base Fragment that reports page visibility to the SA and CT statistics from the
 * StatisticsManager singleton. Callers signal visibility through onShow and onHide rather than the
 * fragment lifecycle. Each instance lazily keeps one StatisticsData, keyed by its class name.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.app.Activity;
import android.app.Fragment;

public abstract class StatisticsFragment
  extends Fragment
  implements IPagerStatistics
{
  private StatisticsData mStatisticsData;
  
  /**
   * Both onShow and onHide do nothing when isPagerStatisticsEnable returns false. A subclass can
   * override that method to opt out of tracking.
   */
  public void onShow()
  {
    if (isPagerStatisticsEnable()) {
      pagerStatisticsOnResume();
    }
  }
  
  public void onHide()
  {
    if (isPagerStatisticsEnable()) {
      pagerStatisticsOnPause();
    }
  }
  
  @Override
  public void pagerStatisticsOnResume()
  {
    StatisticsManager statisticsService = StatisticsManager.getInstance();
    if (statisticsService != null)
    {
      ISAStatistics sa = statisticsService.getSAStatistics();
      if (sa != null) {
        sa.pagerOnResume(this, this);
      }
      // CT gets the host activity as its context and is skipped while getActivity is null, for
      // example when the fragment is detached. SA gets the fragment itself for both arguments.
      IStatistics ct = statisticsService.getCTStatistics();
      Activity activity = getActivity();
      if ((ct != null) && (activity != null)) {
        ct.pagerOnResume(activity, this);
      }
    }
  }
  
  @Override
  public void pagerStatisticsOnPause()
  {
    StatisticsManager statisticsService = StatisticsManager.getInstance();
    if (statisticsService != null)
    {
      ISAStatistics sa = statisticsService.getSAStatistics();
      if (sa != null) {
        sa.pagerOnPause(this, this);
      }
      IStatistics ct = statisticsService.getCTStatistics();
      Activity activity = getActivity();
      if ((ct != null) && (activity != null)) {
        ct.pagerOnPause(activity, this);
      }
    }
  }
  
  /**
   * Lazily built, so the page URL is the concrete subclass name and later edits to the returned
   * object persist.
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
