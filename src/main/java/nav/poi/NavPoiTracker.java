/*
 * Tracks navigation POIs against location fixes and keeps at most one balloon, for the nearest
 * triggered command. onPoiUpdate stores the latest POI list, and each valid fix runs
 * updateNearestPoi. That method decides on the calling thread and sets activeBalloon there, while
 * showing, hiding and distance updates are posted through AppMain.post.
 */
package nav.poi;

import app.restaurant.core.ItemList;
import app.ui3.AppMain;
import app.restaurant.core.AppLog;
import fendelor.apps.common.AppContext;

import app.boundary.Location2;
import core.lib.location.LocationFix;
import core.lib.location.LocationListener;
import core.lib.location.LocationProvider;
import core.shared.poi.Poi;
import core.shared.poi.PoiList;
import lib.common.nav.NavCommand;
import lib.common.nav.NavResult;

import java.util.Iterator;

import app.events.PoiSubscriber;

/**
 * Track navigation points of interest and info popup when location
 * approaches POI.
 */
public class NavPoiTracker implements PoiSubscriber, LocationListener {
  private ItemList<Poi> navPois;
  private NavPoiBalloon activeBalloon;

  /**
   * Picks the triggered command with the smallest distance. A command that is not picked but
   * matches the shown balloon only records whether it is still in range. Example: the balloon
   * shows A, A is no longer triggered but is still in range at 40 m, and nothing else triggers, so
   * A stays and shows 40 m. If B then triggers at 30 m, A is hidden and B gets a new balloon.
   */
  private void updateNearestPoi(final Location2 loc, ItemList<Poi> navPois) {
    try {
      // A null list hides and clears any shown balloon.
      if (navPois == null) {
        if (activeBalloon != null) {
          final NavPoiBalloon ab = activeBalloon;
          AppMain.post(new Runnable() {
            
            @Override
            public void run() {
              ab.hide();
            }
          });
          activeBalloon = null;
        }
        return;
      }
      NavCommand nearestPoi = null, sticky = null;

      if (activeBalloon != null) {
        sticky = activeBalloon.getPoi();
      }
      boolean stickyInRange = false;
      double dist, stickyDist = 0, nearest = Double.MAX_VALUE;
      for (Iterator<Poi> it = navPois.iterator(); it.hasNext(); ) {
        NavCommand poi = it.next().getNavCommand();
        if (poi == null) continue;
        NavResult nr = poi.calculate(loc);
        if (nr == null) continue;
        if (nr.isTriggered() && (dist = nr.getDistance()) < nearest) {
          nearest = dist;
          nearestPoi = poi;
        } else if (poi.equals(sticky)) {
          stickyInRange = nr.isInRange();
          stickyDist = nr.getDistance();
        }
      }
      if (nearestPoi == null && stickyInRange) {
        nearestPoi = sticky;
        nearest = stickyDist;
      }
      // The same command is still nearest, so only the distance changes and its signal does not
      // fire again.
      if (activeBalloon != null) {
        if (nearestPoi != null && nearestPoi.equals(activeBalloon.getPoi())) {
          final NavPoiBalloon ab = activeBalloon;
          final double curDist = nearest;
          AppMain.post(new Runnable() {
            
            @Override
            public void run() {
              ab.updateDistance(curDist);
            }
          });
          return;
        }

        final NavPoiBalloon ab = activeBalloon;

        AppMain.post(new Runnable() {
          
          @Override
          public void run() {
            ab.hide();
          }
        });


        activeBalloon = null;
      }
      if (nearestPoi != null) {
        if (nearestPoi.getType().getSignal() != null) {
          nearestPoi.getType().getSignal().trigger();
        }

        // The field is set before the posted show runs. Inside the runnable the distance goes to
        // whatever activeBalloon is at run time, and the update is skipped if that has been
        // cleared.
        final NavPoiBalloon ab = activeBalloon = new NavPoiBalloon(nearestPoi);

        final double curDist = nearest;

        AppMain.post(new Runnable() {
          
          @Override
          public void run() {
            AppContext.getInstance().hideMenus();
            ab.show();
            if (activeBalloon != null) {
              activeBalloon.updateDistance(curDist);
            }
          }
        });
      }

    } catch (Exception e) {
      AppLog.error("checkNavPois " + e.getMessage(), e);
    }
  }

  @Override
  public void onPoiUpdate(PoiList result) {
    // The new list replaces the old one and is used from the next location fix on.
    navPois = result.getPois();
  }

  @Override
  public void locationUpdated(LocationProvider source, LocationFix location) {
    if (location != null) {
      Location2 loc = location.getLocation();
      // Invalid fixes are ignored and leave the balloon as it is.
      if (loc.isValid()) {
        updateNearestPoi(loc, this.navPois);
      }
    }
  }

  public int priority() {
    return 5;
  }

  @Override
  public void setHeading(int heading) {
  }

}
