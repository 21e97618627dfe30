/*
 * Singleton that owns the fixed list of statistics, sends incoming data to them by type, and runs
 * a one-second timer. Position events from LocationService reach TrackEventHandler, which forwards
 * them to onPacket, and that updates the statistics of types 3 and 6. updateStatistics updates
 * chosen statistics by list index, while broadcastPosition and refresh pass a location to those of
 * type 4. start registers the handler and schedules a task that ticks periodicUpdater and notifies
 * ChangeListeners with 0, and refresh notifies them with 1. stop and stopAll cancel the task and
 * detach the handler; only stop cancels the Timer and clears running.
 */
package app.stats;

import app.boundary.Location2;
import app.boundary.PositionEvent;
import app.boundary.PositionListener;
import app.boundary.PositionProvider;
import app.places.LocationService;
import app.restaurant.core.ItemList;
import app.stats.speed.LevelSource;
import app.stats.speed.SpeedLevelTracker;
import app.statistic.AltitudeCumulativeValue;
import app.statistic.AltitudeMaxTrackValue;
import app.statistic.AltitudeMaxValue;
import app.statistic.AltitudeStatistic;
import app.statistic.AscentRateValue;
import app.statistic.AscentValue;
import app.statistic.AverageHeartRateStatistic;
import app.statistic.AverageHeartRateSummary;
import app.statistic.AverageSpeedStatistic;
import app.statistic.AverageSpeedSummary;
import app.statistic.CurrentAltitudeValue;
import app.statistic.DescentRateValue;
import app.statistic.DescentTotalValue;
import app.statistic.DescentTrackValue;
import app.statistic.DistanceEndStatistic;
import app.statistic.DistanceStartStatistic;
import app.statistic.DistanceStatistic;
import app.statistic.DistanceSummary;
import app.statistic.DurationStatistic;
import app.statistic.DurationSummary;
import app.statistic.ElevationGainStatistic;
import app.statistic.GenericTrackStatistic;
import app.statistic.GradientStatistic;
import app.statistic.HeadingStatistic;
import app.statistic.HeartRateStatistic;
import app.statistic.MaxHeartRateStatistic;
import app.statistic.MaxHeartRateSummary;
import app.statistic.MaxSpeedStatistic;
import app.statistic.MaxSpeedSummary;
import app.statistic.MinAltitudeStatistic;
import app.statistic.MinAltitudeSummary;
import app.statistic.PaceAverageValue;
import app.statistic.PaceLapValue;
import app.statistic.PaceMaxLapValue;
import app.statistic.PaceMaxValue;
import app.statistic.PaceValue;
import app.statistic.SmoothedSpeedValue;
import app.statistic.TrackDescentValue;
import app.util.Filter;
import fendelor.apps.common.AppState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Statistics mechanics:  
 * 
 * Statistic update    : Executed from new position events
 * Statistic display   : Executed with regular refresh from a timer
 * </p>
 */

public class StatisticsManagerImpl implements StatisticsManager,PacketListener 
{
  /**
   * Created once, added to LocationService in start and removed in stopTimer.
   */
  private PositionListener eventHandler = null;

  /**
   * SpeedLevelTracker, also registered as the first change listener.
   */
  private LevelSource valueStore = null;
  private Timer timer;
  /**
   * Non-null while a task is scheduled; start returns early when it is set.
   */
  private TimerTask pollTask;
  
  /**
   * Raw list of ChangeListener objects, with no duplicates because addListener checks for them.
   */
  private ItemList listeners = null;

  /**
   * Assigned inside the constructor before any statistic is built, so the getInstance calls made
   * by StatisticValue constructors return this object.
   */
  private static StatisticsManagerImpl instance;
  private boolean running;
  /**
   * Last object passed to start; a different non-null owner causes a full reset.
   */
  private Object owner;
  private ItemList<StatisticValue> statistics = null;
  private final DurationStatistic periodicUpdater;

  private StatisticsManagerImpl()
  {
    statistics = new ItemList<StatisticValue>(33);
    listeners = new ItemList(10);

    instance = this;

    this.eventHandler = new TrackEventHandler();

    // These constants MUST MATCH THE POSITION IN THE LIST OF STATISTIC VALUES
    periodicUpdater = new DurationStatistic(statistics.size());
    statistics.append(periodicUpdater);


    // Each statistic gets the list size before its append as its value, so the first is 0, the
    // next 1, and so on. getStatistic relies on this, and inserting or reordering shifts every
    // later index.
    statistics.append(new CurrentAltitudeValue(statistics.size()));
    statistics.append(new AltitudeStatistic(statistics.size()));
    statistics.append(new GradientStatistic(statistics.size()));
    statistics.append(new GenericTrackStatistic(statistics.size()));

    statistics.append(new DurationSummary(statistics.size()));
    statistics.append(new AltitudeMaxValue(statistics.size()));
    statistics.append(new AltitudeMaxTrackValue(statistics.size()));
    statistics.append(new MinAltitudeStatistic(statistics.size()));
    statistics.append(new MinAltitudeSummary(statistics.size()));
    statistics.append(new AltitudeCumulativeValue(statistics.size()));

   
    statistics.append(new AscentValue(statistics.size()));
    statistics.append(new DescentTrackValue(statistics.size()));
    statistics.append(new DescentTotalValue(statistics.size()));
    statistics.append(new ElevationGainStatistic(statistics.size()));
    statistics.append(new AscentRateValue(statistics.size()));
    statistics.append(new TrackDescentValue(statistics.size()));
    statistics.append(new DescentRateValue(statistics.size()));


    statistics.append(new DistanceEndStatistic(statistics.size()));
    statistics.append(new DistanceStartStatistic(statistics.size()));
    statistics.append(new DistanceStatistic(statistics.size()));
    statistics.append(new DistanceSummary(statistics.size()));
    statistics.append(new SmoothedSpeedValue(statistics.size()));
    statistics.append(new AverageSpeedStatistic(statistics.size()));
    statistics.append(new AverageSpeedSummary(statistics.size()));
    statistics.append(new MaxSpeedStatistic(statistics.size()));
    statistics.append(new MaxSpeedSummary(statistics.size()));

    statistics.append(new PaceValue(statistics.size()));
    statistics.append(new PaceMaxLapValue(statistics.size()));
    statistics.append(new PaceMaxValue(statistics.size()));
    statistics.append(new PaceAverageValue(statistics.size()));
    statistics.append(new PaceLapValue(statistics.size()));

    statistics.append(new HeadingStatistic(statistics.size()));
    statistics.append(new HeartRateStatistic(statistics.size()));
    statistics.append(new MaxHeartRateStatistic(statistics.size()));
    statistics.append(new AverageHeartRateStatistic(statistics.size()));
    statistics.append(new MaxHeartRateSummary(statistics.size()));
    statistics.append(new AverageHeartRateSummary(statistics.size()));

    boolean[] flags = new boolean[statistics.size()];

    // Cast to ChangeListener, stored in valueStore and added as the first listener.
    addListener((ChangeListener) (valueStore = new SpeedLevelTracker()));
    
    // Runs after every statistic has been appended.
    app.stats.init.StatisticsInitializer.getInstance().initialize();
    
    // Resets the type-4 statistics, pushes the current location to them and notifies listeners
    // with 1.
    refresh();
  }
  
  
  /**
   * Built lazily; the second null check inside the lock means simultaneous first calls construct
   * only one manager.
   */
  public static StatisticsManager getInstance()
  {
    if (instance==null)
    {
      synchronized(StatisticsManagerImpl.class)
      {
        if (instance==null)
          instance=new StatisticsManagerImpl();
      }
    }
    return instance;
  }




  /**
   * Stops with a null owner, so the owner field is left as it is, then drops the singleton; the
   * next getInstance builds a fresh manager and statistics.
   */
  public static void destroy()
  {
    if (instance!=null)
    {
      // stop if active
      instance.stop(null);
      instance=null;
    }
  }

  /**
   * Pushes the current location to the location-bound statistics
   * (type 4).
   */
  private void pushTrackPosition()
  {
    // current location, or the origin if none is known
    Location2 loc = new Location2(0.0,0.0,0.0F);
    
    // Both checks are needed because there may be no last event or it may carry no location;
    // otherwise the origin (0, 0, 0) is sent.
    if ((AppState.getInstance().getLastEvent()!=null)&&(
    AppState.getInstance().getLastEvent().getLocation()!=null))
    {
      loc=AppState.getInstance().getLastEvent().getLocation();
    }

    StatisticValue stat;
    for (int i=0;i<statistics.size();i++)
    {
      stat = statistics.elementAt(i);
      if (stat.type==4)
      {
        // Event code 3 here, while broadcastPosition sends 4, so statistics can tell a refresh
        // from a live broadcast.
        stat.onEvent(loc, 3);
      }
    }
  }

  /**
   * Calls listeners in registration order: 0 from the timer tick, 1 from refresh.
   */
  private void notifyListeners(int param)
  {
    for (int i=0;i<listeners.size();i++)
    {
      ((ChangeListener)listeners.elementAt(i)).onChanged(param);
    }
  }

  /**
   * Clears pollTask so a later start can schedule again; exceptions are printed, not rethrown. The
   * Timer itself keeps running unless stop cancels it.
   */
  private void stopTimer()
  {
    try{
      TimerTask task = pollTask;

      if (task != null)
      {
        task.cancel();
        pollTask=null;
      }

      // Reads the static field; if it is null, there is no handler to detach.
      LocationService view = LocationService.instance;

      if (view != null)
       view.removeListener(eventHandler);

    } catch(Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void addListener(ChangeListener listener)
  {
    // Adding the same listener twice has no effect.
    if (!listeners.contains(listener))
      listeners.append(listener);
  }
  
  @Override
  public void onPacket(PositionEvent evt)
  {
    // know that not every tracker provides speed or direction
    if ((evt!=null)&&(evt.getPointCount()>1)&&(evt.getLocation().getSpeed()!=0))
    {
      StatisticValue stat;
      for (int i=0;i<statistics.size();i++)
      {
        stat = statistics.elementAt(i);
        // the paces (type 6) follow the speeds of the same reading
        if (stat.type==3 || stat.type==6)
        {
          // Update code 1 is the packet update.
          stat.onUpdate(evt, 1);
        }
      }
    }
  }

  @Override
  public void broadcastPosition(Location2 loc)
  {
    StatisticValue stat;
    for (int i=0;i<statistics.size();i++)
    {
      stat = statistics.elementAt(i);
      // Only type-4 statistics receive the location, with event code 4.
      if (stat.type==4)
      {
        stat.onEvent(loc, 4);
      }
    }
  }

  /**
   * 1 returns all statistics, 2 the enabled ones, any other value
   * the enabled ones of that type.
   */
  @Override
  public ItemList<StatisticValue> getStatistics(final int priority) 
  {
    // Callers get null rather than an empty list when there are no statistics.
    if (this.statistics.isEmpty())
      return null;
    
    // The argument is compared with getType, not priority. Example: 3 gives the enabled statistics
    // of type 3. Value 1 returns the manager's own list itself, not a filtered copy.
    if (priority==1)
    {
      return this.statistics;
    }
    if (priority==2)
    {
      return this.statistics.filter(new Filter<StatisticValue>() {
        @Override
        public boolean accept(StatisticValue t)
        {
          return t.isEnabled();
        }
      });
    }
    else
    {
      return this.statistics.filter(new Filter<StatisticValue>() {
        @Override
        public boolean accept(StatisticValue t)
        {
          return t.isEnabled() && t.getType()==priority;
        }
      });
    }
  }
  

  /**
   * Called on any event that may carry new position data
   * concerning the last known location; the smoothed speed,
   * altitude and track distances are updated here.
   */
  @Override
  public void updateStatistics(PositionEvent evt)
  {
    StatisticValue stat;
    
    // These static fields are used as list indexes, so each must equal its statistic's append
    // position; a wrong value gives another statistic or null.
    stat = getStatistic(SmoothedSpeedValue.key);
    
    if (stat!=null)
      stat.onUpdate(evt, 4);
    
    stat = getStatistic(CurrentAltitudeValue.key);
    
    if (stat!=null)
      stat.onUpdate(evt, 4);
    
    // The distance statistics are updated only while a current track exists.
    if (AppState.getInstance().getTrack().getCurrent()!=null)
    {
      stat = getStatistic(DistanceEndStatistic.currentPosition);
      if (stat!=null)
        stat.onUpdate(evt, 4);
      
      stat = getStatistic(DistanceStartStatistic.currentPosition);
      if (stat!=null)
        stat.onUpdate(evt, 4);
    }
  }

  @Override
  public StatisticValue getStatistic(int index)
  {
    // An out-of-range index, including a negative one, gives null; the callers above check for it.
    if (index<statistics.size() && index>=0)
      return (statistics.elementAt(index));

    return null;
  }
 
  @Override
  public void stop(Object owner)
  {
    // The task is cancelled and the handler detached first. Then the Timer is cancelled and
    // dropped, because a cancelled java.util.Timer rejects new tasks and start must create a new
    // one.
    stopTimer();

    if (this.timer != null)
      this.timer.cancel();

    this.timer=null;
    
    // The owner is cleared only when the caller is the current owner; a null caller leaves it set,
    // but running becomes false either way.
    if ((owner!=null) && (owner==this.owner))
      this.owner=null;

    running=false;
  }
 
  @Override
  public boolean isRunning()
  {
    return running;
  }
  
  @Override
  public void refresh()
  {
    if (AppState.getInstance()==null) return;
    AppState.getInstance().getTrack().getCurrent();

    // Only type-4 statistics are reset before the current location is pushed to them.
    this.resetStatistics(4);

    pushTrackPosition();

    notifyListeners(1);
  }
  
 @Override
  public void start(Object owner)
  {
    // A failure while registering is printed, and the timer is still set up below; running is
    // already true by then.
    try
    {
      // a new owner resets all statistics
      if (owner!=null && owner!=this.owner)
        resetStatistics(1);

      this.running=true;
      LocationService view = LocationService.getInstance();
      view.addListener(this.eventHandler);
     } catch(Exception e){
      e.printStackTrace();
    }

    // Stored even when registration failed, so the next start with the same owner does not reset.
    this.owner=owner;

    // A new Timer is needed after stop has cancelled and dropped the old one.
    if (this.timer==null)
      this.timer = new Timer();

    // An existing task makes start return here, so repeated calls never schedule twice. After
    // stopAll, a new task goes onto the surviving Timer.
    if (this.pollTask==null)
    {
      this.pollTask = new TimerTask(){
        @Override
        public void run()
        {
          // Runs on the Timer's background thread: the duration statistic gets a null packet with
          // code 1, then listeners get 0.
          periodicUpdater.onUpdate(null,1);
          notifyListeners(0);
        }
      };
    }
    else return;

    // No initial delay, so the first tick runs at once, then every 1000 ms.
    this.timer.schedule(pollTask, 0, 1000);
  }
  
  public LevelSource getValueStore()
  {
    return valueStore;
  }
  
  @Override
  public void stopAll()
  {
    // Stops the task and detaches the handler, then sends code 2 to the duration statistic;
    // running and the Timer are left as they are.
    stopTimer();
    periodicUpdater.onUpdate(null, 2);
  }
 
  /**
   * Resets the statistics of the given type; type 1 resets all of them.
   * 
   * @param type
   */
  public void resetStatistics(int type)
  {
    StatisticValue stat;
    for (int i=0;i<statistics.size();i++)
    {
      stat = statistics.elementAt(i);
      // Type 1 resets every statistic whatever its type; type 4 resets only those whose type is 4.
      if (stat.getType()==type || type==1)
        stat.reset();
    }
  }

  /**
   * Forwards position events to the manager as packets.
   */
  public class TrackEventHandler implements PositionListener
  {
    /**
     * Ignores the provider and forwards through the singleton rather than the enclosing object.
     */
    @Override
    public void onPosition(PositionProvider id, final PositionEvent evt)
    {
      ((PacketListener)StatisticsManagerImpl.getInstance()).onPacket(evt);
    }
    
    @Override
    public int getPriority()
    {
      return 0;
    }
  }


}
