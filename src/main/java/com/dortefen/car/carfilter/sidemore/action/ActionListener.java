package com.dortefen.car.carfilter.sidemore.action;

/**
 * Receives the actions raised by the rows of the side "more" filter panel.
 */
public interface ActionListener {

    void dispatch(CommonAction action);
}
