/*
 * Dispatches a CT statistics event by its numeric id: 10 goes to location, 6 to customData, 0 to
 * login and 1 to loginOut. Any other id is silently ignored.
 */
package com.mivaro.service.ebuy.service.statistics;

public abstract class AbstractCTStatistics implements  ICTStatistics{
	@Override
  public void onSuningEvent(CTStatisticsEvent event)
  {
    switch (event.id)
    {
    case 10: 
      location(event.data);
      return;
    case 6: 
      customData(event.data);
      return;
    case 0: 
      login(event.data);
      return;
    case 1: 
      loginOut(event.data);
      return;
    }
  }
}
