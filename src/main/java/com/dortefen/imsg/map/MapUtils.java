package com.dortefen.imsg.map;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import java.util.Locale;

/**
 * Route-plan helpers: the city searched in, and the summary row of a transit route.
 */
public class MapUtils {

    /** The user's current city, in which transit routes are searched. */
    public static String getCity() {
        return PublicPreferencesUtils.getCityName();
    }

    /**
     * The group row of a transit route: the bus/subway legs joined by commas, the total time,
     * the total length and the walking length.
     */
    public static BusLineModel getBusLineModel(TransitRouteLine routeLine) {
        BusLineModel model = new BusLineModel();
        StringBuilder lineDesc = new StringBuilder();
        int walkDistance = 0;
        for (TransitRouteLine.TransitStep step : routeLine.getAllStep()) {
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                walkDistance += step.getDistance();
            } else {
                if (lineDesc.length() > 0) {
                    lineDesc.append(',');
                }
                lineDesc.append(step.getInstructions());
            }
        }
        model.sLineDesc = lineDesc.toString();
        model.sTotalTime = formatDuration(routeLine.getDuration());
        model.sTotalLength = formatDistance(routeLine.getDistance());
        model.sWalkLength = "步行" + formatDistance(walkDistance);
        return model;
    }

    /** 3700 s gives "1小时2分钟", 600 s gives "10分钟". */
    static String formatDuration(int seconds) {
        int minutes = (seconds + 59) / 60;
        if (minutes >= 60) {
            return (minutes / 60) + "小时" + (minutes % 60) + "分钟";
        }
        return minutes + "分钟";
    }

    /** 800 m gives "800米", 12345 m gives "12.3公里". */
    static String formatDistance(int meters) {
        if (meters >= 1000) {
            return String.format(Locale.US, "%.1f公里", meters / 1000f);
        }
        return meters + "米";
    }
}
