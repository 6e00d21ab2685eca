package com.fenrolor.queryTicket.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable named group of stations. setStations keeps the caller's list itself rather than a
 * copy.
 */
public final class StationGroup implements Serializable
{

    private String name;
    private List stations;

    public StationGroup()
    {
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final List getStations()
    {
        return stations;
    }

    public final void setStations(List stations)
    {
        this.stations = stations;
    }
}
