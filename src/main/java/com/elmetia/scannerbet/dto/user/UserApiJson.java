package com.elmetia.scannerbet.dto.user;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of the user details call: {"data": {...}}.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserApiJson {
    private UserData data;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UserData {
        private String name;
        private String surname;
        private String email;
        private String mobile;
        /**
         * Position in the gender spinner as text, "" for none.
         */
        private String gender;
        /**
         * "yyyy-MM-dd".
         */
        private String birthdate;
        /**
         * Country name.
         */
        private String country;
        private Subscription subscription;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Subscription {
        private String type;
    }
}
