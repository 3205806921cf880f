/*
 * Single callback that returns a boolean when a runtime permission is needed.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.general;

public interface OnNeedRunTimePermissionListener {
    boolean onNeedRunTimePermission();
}
