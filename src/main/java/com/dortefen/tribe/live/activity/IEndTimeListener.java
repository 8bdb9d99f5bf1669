package com.dortefen.tribe.live.activity;

/**
 * Told the live room's start time (milliseconds since the epoch, as text) once the room info
 * arrives, so the end page can show how long the broadcast ran.
 */
public interface IEndTimeListener {
    void setStartTime(String startTime);
}
