/*
 * Declares calls to schedule and cancel a load job tied to a map descriptor.
 */
package app.map2;

import fendelor.map.descriptor.BaseMap;

public interface LayerCallback
{
   void scheduleLoad(BaseMap desc, Runnable job);

   void cancelLoad(BaseMap desc, Runnable job);
}
