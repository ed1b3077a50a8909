package com.elnerel.newregistration;

import retrofit2.Retrofit;

public class APIClient {

    // The registration server: the stand-in in stubs/ on this machine, as the upload addresses in strings.xml
    static final String BASE_URL = "http://127.0.0.1:8086/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL).build();
        }
        return retrofit;
    }
}
