/*
 * Sends the form as one URL-encoded POST to "candidate", one field per map entry, and returns the
 * reply body unparsed.
 */
package com.elnerel.newregistration;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIInterface {

    @FormUrlEncoded
    @POST("candidate")
    Call<ResponseBody> submitDataToServer(@FieldMap HashMap<String, String> candidateData);
}
