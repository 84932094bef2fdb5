/*
 * Retrofit GET to the user endpoint, passing the given token as the Authorization header,
 * returning UserApiJson.
 */
package com.elmetia.scannerbet.api;

import com.elmetia.scannerbet.dto.user.UserApiJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface UserApiRest {
    @GET("user")
    Call<UserApiJson> getUserDetails(@Header("Authorization") String authToken);
}
