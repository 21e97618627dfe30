/*
 * A navigation command aimed at a point of interest, whose type id is stored in the poi's
 * attributes under NavCommand.TypeId. create rebuilds a command from that attribute and the public
 * constructor writes it. calculate hands the current time, location and target to a SpeedTracker
 * owned by this command, whose state carries across calls.
 */
package j.a.nav.poi;

import app.boundary.Location2;
import app.restaurant.core.AppLog;
import core.shared.poi.Poi;
import lib.common.nav.NavCommand;
import lib.common.nav.NavCommandType;
import lib.common.nav.NavConfig;
import lib.common.nav.NavResult;

public class PoiNavCommand implements NavCommand
{
    private SpeedTracker calculator = new SpeedTracker(NavConfig.getInstance().getDistanceScaler());
    private NavCommandType type;
    private Poi target;

    public static NavCommand create(Poi poi)
    {
        // Returns null when the attribute is absent, null or names no known type, logging the last
        // two cases.
        if (poi.getAttributes().containsKey("NavCommand.TypeId"))
        {
            String navCommandTypeId = poi.getAttributes().getString("NavCommand.TypeId");
            if (navCommandTypeId != null)
            {
                NavCommandType navCommandType = NavCommandType.fromId(navCommandTypeId);
                if (navCommandType != null)
                {
                    // Passes false so the attribute just read is not written back.
                    return new PoiNavCommand(navCommandType, poi, false);
                }
                else
                {
                    AppLog.log("navCommandType \"" + navCommandTypeId + "\" not found! for Poi: " + poi);
                }
            }
            else
            {
                AppLog.log("navCommandTypeId ist null? for Poi: " + poi);
            }

        }
        return null;
    }

    public PoiNavCommand(NavCommandType type, Poi target)
    {
        this(type, target, true);
    }

    @Override
    public NavCommandType getType()
    {
        return type;
    }

    @Override
    public NavResult calculate(Location2 location)
    {
        return calculator.evaluate(System.currentTimeMillis(), location, target);
    }

    private PoiNavCommand(NavCommandType type, Poi target, boolean storeToPoi)
    {
        this.target = target;
        this.type = type;
        if (storeToPoi)
        {
            // Writing the id lets create rebuild the same command type from this poi later.
            if (this.target.getAttributes().containsKey("NavCommand.TypeId"))
            {
                this.target.getAttributes().remove("NavCommand.TypeId");
            }
            this.target.getAttributes().put("NavCommand.TypeId", type.getId());
        }
    }
}
