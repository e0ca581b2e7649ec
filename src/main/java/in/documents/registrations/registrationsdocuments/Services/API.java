/*
 * Declares the backend's endpoints as Retrofit calls that each POST to a path relative to the base
 * URL set in DataManager and decode the reply into Model. Each form-encoded method sends its
 * arguments as named form fields.
 */
package in.documents.registrations.registrationsdocuments.Services;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface API {

    @POST("version")
    Call<Model> versionCheck();

    /**
     * A JSONObject field value is sent as its string form, so the whole document travels as one
     * JSON text field.
     */
    @FormUrlEncoded
    @POST("documentdata")
    Call<Model> documentData(@Field("user_id") String user_id, @Field("docData") JSONObject docData);

    @FormUrlEncoded
    @POST("map")
    Call<Model> map(@Field("user_id") String user_id, @Field("docData") JSONObject docData);

    @FormUrlEncoded
    @POST("registration")
    Call<Model> registration(@Field("email") String email, @Field("name") String name);

    @FormUrlEncoded
    @POST("paymentdata")
    Call<Model> paymentData(@Field("user_id") String user_id,
                            @Field("doc_id") String doc_id,
                            @Field("map_id") String map_id,
                            @Field("email_id") String email_id,
                            @Field("payment_id") String payment_id);

}
