/*
 * Per-page statistics record. Numbered layers 1 to 7 are stored in the underlying SparseArray, and
 * page name, URL, test code and a layer page name are kept as fields. Getters turn null or empty
 * fields into "". getPageLayerData builds the reported layer path: the layer page name wins when
 * it is set, and otherwise the seven layers are joined.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.text.TextUtils;
import android.util.SparseArray;

public class StatisticsData
  extends SparseArray<String>
{
  private String pageName;
  private String pageUrl;
  private String testCode;
  private String layerPageName;
  
  /**
   * Any int index is stored, but getPageLayerData reads only indexes 1 to 7.
   */
  public void setLayer(int index, String value)
  {
    put(index, value);
  }
  
  public String getLayer(int index)
  {
    return get(index);
  }
  
  public void setLayer1(String value)
  {
    setLayer(1, value);
  }
  
  public String getLayer1()
  {
    return getLayer(1);
  }
  
  public void setLayer2(String value)
  {
    setLayer(2, value);
  }
  
  public String getLayer2()
  {
    return getLayer(2);
  }
  
  public void setLayer3(String value)
  {
    setLayer(3, value);
  }
  
  public String getLayer3()
  {
    return getLayer(3);
  }
  
  public void setLayer4(String value)
  {
    setLayer(4, value);
  }
  
  public String getLayer4()
  {
    return getLayer(4);
  }
  
  public void setLayer5(String value)
  {
    setLayer(5, value);
  }
  
  public String getLayer5()
  {
    return getLayer(5);
  }
  
  public void setLayer6(String value)
  {
    setLayer(6, value);
  }
  
  public String getLayer6()
  {
    return getLayer(6);
  }
  
  public void setLayer7(String value)
  {
    setLayer(7, value);
  }
  
  public String getLayer7()
  {
    return getLayer(7);
  }
  
  public void setPageName(String value)
  {
    this.pageName = value;
  }
  
  /**
   * Never returns null; a null or empty name comes back as "".
   */
  public String getPageName()
  {
    return TextUtils.isEmpty(this.pageName) ? "" : this.pageName;
  }
  
  public void setPageUrl(String value)
  {
    this.pageUrl = value;
  }
  
  public String getPageUrl()
  {
    return TextUtils.isEmpty(this.pageUrl) ? "" : this.pageUrl;
  }
  
  public void setLayerPageName(String value)
  {
    this.layerPageName = value;
  }
  
  public void setTestCode(String value)
  {
    this.testCode = value;
  }
  
  public String getTestCode()
  {
    return TextUtils.isEmpty(this.testCode) ? "" : this.testCode;
  }
  
  /**
   * Tabs and pipe characters become "/". The pipe is escaped because replaceAll takes a regex, in
   * which a bare "|" is alternation. An unset name yields "".
   */
  public String getLayerPageName()
  {
    String target = "";
    if (!TextUtils.isEmpty(this.layerPageName))
    {
      target = this.layerPageName.replaceAll("\t", "/");
      target = target.replaceAll("\\|", "/");
    }
    return target;
  }
  
  /**
   * Without a layer page name, layers 1 to 7 are joined with "-". A missing layer becomes "null",
   * or "null/null" for layer 3. In layer 4, "-" becomes "/" so it cannot clash with the separator,
   * and in layers 3 and 4 tabs and pipes become "/". Example: layer1 "a", layer3 "x|y", layer4
   * "p-q" and the rest unset gives "a-null-x/y-p/q-null-null-null".
   */
  public String getPageLayerData()
  {
    if (!TextUtils.isEmpty(this.layerPageName))
    {
      String target = this.layerPageName.replaceAll("\t", "/");
      
      target = target.replaceAll("\\|", "/");
      return target;
    }
    StringBuffer sf = new StringBuffer(32);
    for (int i = 1; i < 8; i++)
    {
      String layerValue = getLayer(i);
      if (TextUtils.isEmpty(layerValue)) {
        if (i == 3)
        {
          layerValue = "null/null";
        }
        else
        {
          layerValue = "null";
        }
      }
      if (i == 4) {
        layerValue = layerValue.replaceAll("-", "/");
      }
      if ((i == 3) || (i == 4))
      {
        layerValue = layerValue.replaceAll("\t", "/");
        layerValue = layerValue.replaceAll("\\|", "/");
      }
      sf.append(layerValue);
      if (i < 7) {
        sf.append("-");
      }
    }
    return sf.toString();
  }
  
  /**
   * Uses SparseArray's format, which lists only the layer entries and none of the named fields.
   */
  @Override
  public String toString()
  {
    return super.toString();
  }
}
