/*
 * Pairs a header string with a DummyParentDataItem element; Lombok supplies accessors, equality
 * and both a no-argument and an all-arguments constructor.
 */
package com.elmetia.scannerbet.dto.home;

import com.elmetia.scannerbet.adapters.home.DummyParentDataItem;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HeaderAndItem {
    String header;
    DummyParentDataItem element;
}
