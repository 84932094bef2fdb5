/*
 * A market with an id and a title, and the array of outcomes offered in it.
 */
package com.elmetia.scannerbet.dto.home;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Markets {
    String id;
    String title;
    Outcomes[] outcomes;
}
