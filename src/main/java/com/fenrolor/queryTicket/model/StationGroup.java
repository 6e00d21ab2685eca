package com.fenrolor.queryTicket.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable named group (a province of the agency pickers) of cities. setCities keeps the
 * caller's list itself rather than a copy.
 */
public final class StationGroup implements Serializable
{

    private String name;
    private List cities;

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

    public final List getCities()
    {
        return cities;
    }

    public final void setCities(List cities)
    {
        this.cities = cities;
    }
}
