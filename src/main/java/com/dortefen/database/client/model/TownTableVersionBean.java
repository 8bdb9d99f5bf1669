package com.dortefen.database.client.model;

/**
 * A row of the town_version table: the data version of one town table.
 */
public class TownTableVersionBean {
    public String tableName;
    public String version;
}
