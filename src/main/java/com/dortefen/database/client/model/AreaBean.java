package com.dortefen.database.client.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

/**
 * A row of the area table of the area database (see AreaDataBase_Impl). haschild is not stored:
 * pickers set it when they know whether the area has sub-areas.
 */
@Entity(tableName = "area")
public class AreaBean extends PlaceBean {
    private static final long serialVersionUID = 1L;

    @ColumnInfo(name = "proid")
    public int proid;
    @Ignore
    private boolean haschild = true;

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }
}
