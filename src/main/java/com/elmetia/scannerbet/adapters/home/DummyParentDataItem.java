/*
 * Groups tournaments under one name, which the home list shows as an expandable header with those
 * tournaments as its child rows.
 */
package com.elmetia.scannerbet.adapters.home;

import com.elmetia.scannerbet.dto.menu.Tournament;

import java.util.List;

public class DummyParentDataItem {
    String name;
    List<Tournament> childDataItems;

    public DummyParentDataItem(String name, List<Tournament> childDataItems) {
        this.name = name;
        this.childDataItems = childDataItems;
    }

    public List<Tournament> getChildDataItems() {
        return childDataItems;
    }

    public String getParentName() {
        return name;
    }
}
