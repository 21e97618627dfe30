/*
 * Base for one statistic: it holds a running total and a sample count, turns them into averages
 * and display strings, and keeps per-statistic display properties (Enlargement, Priority) in
 * Settings as a QueryMap string. A total of -3000000 means no value yet; reset restores it, and
 * the average methods report 0 or a placeholder for it. Subclasses compute values in onUpdate,
 * which the statistics manager calls according to type. A single ChangeListener is told through
 * fireIfChanged when the total or the listener changes. Property setters change the map at once
 * and write it to Settings on a background task.
 */
package app.stats;

import app.boundary.Location2;
import app.boundary.PositionEvent;
import app.core.ImageLoader;
import app.core.Settings;
import app.restaurant.core.AppLog;
import app.restaurant.core.ImageSize;
import app.restaurant.core.QueryMap;
import app.restaurant.core.StringUtils;
import app.restaurant.tracklog.Track;
import app.ui.Bitmap2;
import fendelor.apps.common.AppState;

public abstract class StatisticValue
{
  
  
  private String key;
  private String description;
  private String shortName;
  /**
   * listener receives notifications; lastListener remembers which listener was last notified, so a
   * newly set listener gets one call even when the total is unchanged.
   */
  private ChangeListener listener,lastListener;
 
  private boolean enabled;
  protected boolean active=false;

  /**
   * Holds -3000000 until a value exists; getAverage, getAverageString and getIntAverage all check
   * for that value.
   */
  public int total;
  /**
   * Divisor for the averages; only a value above 1 causes division.
   */
  private int samples;
  /**
   * The manager sends data according to this value (3 and 6 get packets, 4 gets location events),
   * and type 4 also changes the storage key.
   */
  public int type;

  /**
   * Parsed from the stored Settings string; holds the Enlargement and Priority entries.
   */
  private QueryMap properties;
  private Bitmap2 store;
  private int lastTotal;
  
  protected StatisticValue(int value,String key,String description,String iconname,int type)
  {
    this(value,key,description,type);
    this.store=ImageLoader.load(ImageLoader.Type.ICON, ImageSize.DEFAULT, iconname);
  }
  
  /**
   * The chained constructor sets samples to 1 first, so this assignment replaces it.
   */
  protected StatisticValue(int value,String key,String description,int samples, String iconName, int type)
  {
    this(value, key,description,type);
    this.samples = samples;
    this.store=ImageLoader.load(ImageLoader.Type.ICON, ImageSize.DEFAULT, iconName);
  }



  /**
   * Creates the statistic and loads its stored properties.
   */
  protected StatisticValue(int value,String key,String description, int type)
  {
    // Called only to make sure the manager singleton exists. Inside the manager's constructor,
    // instance is already assigned, so this does not start a second construction.
    StatisticsManagerImpl.getInstance();

    this.samples=1;
    this.total=-3000000;
    this.key=key;
    this.description=description;
    this.enabled=true;
    this.active=true;
    this.type=type;
   
    // use just the first part of the split key
    String sub[] = StringUtils.splitWithLimit(key,40,99);
    // If the split gives no parts, the whole key is used as the short name.
    if (sub.length>0)
      shortName=sub[0];
    else
      shortName=this.key;

    // value is only compared with the sentinel here; construction continues after the error is
    // logged.
    if (value==-3000000)
    {
      AppLog.log("ERROR: No key value was assigned to the StatisticValue! : "+key);
    }

    // Any exception while reading or parsing settings is swallowed, and construction still
    // completes.
    try
    {
      final Settings s = Settings.getInstance();

      // clear values stored as a plain boolean
      String str = s.get(getStorageKey());
      if (str!=null && (str.startsWith("true")||str.startsWith("false")))
      {
        s.set(getStorageKey(),"");
      }

      properties=new QueryMap(str);
      // Defaults are added only where no entry exists, so stored choices win over subclass
      // defaults; nothing is saved until save runs.
      writeDefaults(properties);
    }
    catch(Exception e){}
  }

  /**
   * An existing entry is never overwritten, even with an empty value.
   */
  private void putIfMissing(QueryMap props,String key,String def)
  {
    if (props.has(key))
      return;

    props.set(key,def);
  }

  private void writeDefaults(QueryMap props)
  {
    putIfMissing(props, "Enlargement", ""+getEnlargement());
    putIfMissing(props, "Priority", ""+getDefaultPriority());
  }
  
  public String[] getSubKeys()
  {
    return new String[]{};
  }

  /**
   * Whether this statistic is offered for display.
   */
  public boolean isDisplayed() {
    return true;
  }

  /**
   * Calls back only when a listener is set and either the total differs from the last one sent or
   * the listener was replaced, always with 0. For example, total 5 is sent, then a second call
   * with 5 does nothing until setListener installs another listener.
   */
  public void fireIfChanged()
  {
    if (listener==null)
      return;

    if (total!=lastTotal||
        lastListener!=listener)
    {
      lastTotal=total;
      lastListener=listener;
      listener.onChanged(0);
    }
  }

  /**
   * Return the statistics storage key to save its preferences.
   */
  private String getStorageKey()
  {
    if (type==3)
      return getKey();


    // Only type 4 gets a suffix, the type number itself, so key "Alt" is stored under "Alt4".
    if (type==4)
      return getKey()+Integer.toString(getType());

    return getKey();
  }


  public void setPriority(int p)
  {
    properties.set("Priority", ""+p);
    scheduleSave();
  }
  
  /**
   * Each call queues its own save; the map is turned into a string when the task runs, so it
   * writes the latest values.
   */
  private void scheduleSave()
  {
    app.restaurant.core.BackgroundTasks.execute(new Runnable() {

        @Override
        public void run() {
          save();
        }
      } );
  }

  /**
   * Writes the whole property map under the storage key, and any failure is ignored.
   */
  public void save()
  {
    try
    {
      String str = properties.toString();
      final Settings s = Settings.getInstance();
      s.set(getStorageKey(),str);
    }
    catch(Exception e)
    {
      
    }
  }
  
  /**
   * Whether enlargement is enabled for this statistic
   */
  public boolean hasEnlargement()
  {
    return properties.getBoolean("Enlargement");
  }
  
  /**
   * Example: total 7 with 2 samples gives 3.5; with 1 sample it gives 7.
   */
  public float getAverage()
  {
    if (total==-3000000)
      return 0;
    
    int s = getSamples();
    if (s>1)
      return total / (float)s;
    
    return total;
  }
  

  /**
   * Scales, adds 0.5 and truncates: 3.456 becomes 345.6 + 0.5 = 346.1, then 346, then 3.46.
   */
  private static float roundHundredths(float val)
  {
    return (int) (0.5+(val*100)) / 100f;
  }

  /**
   * Example: total 10 with 3 samples gives 3.3333, which rounds to 3.33 and is returned as "3.33";
   * any text past two decimals after the dot is cut off.
   */
  static String formatAverage(int total, int samples)
  {
    String av = String.valueOf(roundHundredths(total / (float)samples));
    int dotPos = av.indexOf('.');
    // Number of zeros to append when padding: samples 100 gives 2.
    int len = String.valueOf(samples).length()-1;

    if (dotPos != -1)
    {
      // already a fraction
      // keep at most two decimals
      if ( (av.length()-dotPos)> 2)
      {
        dotPos += 3; 
        av=av.substring(0,dotPos);
      }
      return av;
    }

    av+=".";
    int i=0;
    while (i<len)
    {
      av+="0";
      i++;
    }
    return av;
  }

  public String getAverageString()
  {
    if (total==-3000000)
    {
      return "   --:--   ";
    }
    int s = getSamples();
    if (s>1)
    {
      return formatAverage(total, s);
    }
    return String.valueOf(total);
  }

  /**
   * Integer division truncates: total 7 with 2 samples gives 3.
   */
  public int getIntAverage()
  {
    if (total==-3000000)
      return 0;
    
    int s = getSamples();
    if (s>1)
      return total / s;
    
    return total;
  }
  
  public int getType()
  {
    return type;
  }
  
  public String getKey()
  {
    return key;
  }
  
  public String getDescription()
  {
    return description;
  }
  
  public boolean getEnlargement()
  {
    return false;
  }
  
  public int getPriority()
  {
    return properties.getInt("Priority");
  }
  
  public int getSamples()
  {
    return samples;
  }

  public int getDefaultPriority()
  {
    return 0;
  }

  public boolean isEnabled()
  {
    return enabled;
  }
  
  /**
   * True only when a current track exists and its selected flag is set.
   */
  protected boolean isTrackSelected()
  {
    Track tracks = AppState.getInstance().getTrack().getCurrent();
    return ((tracks!=null)&&(tracks.selected));
  }
  
  /**
   * The manager passes update code 1 for packets and timer ticks, 4 from updateStatistics and 2
   * from stopAll; the timer and stopAll pass a null packet.
   */
  public abstract void onUpdate(platform.base.gps.Packet evt, int update);
  
  /**
   * Receives location events that are independent of packet updates.
   */
  public void onEvent(Location2 loc, int event)
  {
    // not every event will be of interest
  }
  
  public boolean isActive()
  {
    return active;
  }
  
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("name   :").append(key).append("\n");
    buf.append("short  :").append(shortName).append("\n");
    buf.append("desc   :").append(this.description).append("\n");
    buf.append("enabled:").append(this.enabled).append("\n");
    return buf.toString();
  }
  
  /**
   * Only the total and active change; samples, listener and properties stay as they are.
   */
  public void reset()
  {
    this.total=-3000000;
    this.active=true;
  }
  
  /**
   * The parameter shadows the field, so only the Enlargement property changes, not the active
   * flag.
   */
  public void setEnlargement(boolean active)
  {
    properties.set("Enlargement", ""+active);
    scheduleSave();
  }
  
  public void setListener(ChangeListener l)
  {
    this.listener=l;
  }

  /**
   * Returns null for statistics built with the four-argument constructor, which loads no icon.
   */
  public synchronized app.ui.Bitmap2 getStore()
  {
    return store;
  }

  public String getSuffix()
  {
    return "";
  }
}
