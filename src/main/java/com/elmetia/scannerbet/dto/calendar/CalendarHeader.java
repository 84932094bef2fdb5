/*
 * Calendar list entry holding header text and a logo, with Lombok-generated getters and setters.
 */
package com.elmetia.scannerbet.dto.calendar;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class CalendarHeader extends CalendarList {
    private String header;
    private String logo;
}
