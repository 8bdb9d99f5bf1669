package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;

/**
 * A page jump carried inside a car detail bean (e.g. a merchant button's action); it travels with
 * the bean, so it is one of the car beans as well.
 */
public class CarTransferBean extends TransferBean implements CarBaseType {
}
