/*
 * Builds one shared Retrofit client and exposes one method per endpoint in API. Callers get the
 * instance from getDataManager, then call a method with a Callback. Each method creates the API
 * proxy, builds the call and enqueues it, so the method returns at once and the Callback later
 * gets the decoded Model or the failure.
 */
package in.documents.registrations.registrationsdocuments.Services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataManager {

    // The system property "backend.url" points the app at another backend, such as the stand-in in stubs/.
    public static final String ROOT_URL = System.getProperty("backend.url", "https://backend.example/Service/");

    /**
     * Created on the first getDataManager call and reused for all later requests.
     */
    private static DataManager instance;
    private Retrofit retrofit;


    /**
     * Private, so instances come only from getDataManager.
     */
    private DataManager(){

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BASIC level logs only the request and response lines, not the bodies with the users' details.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Five minutes each for connecting, writing and reading, so a stalled request can take
        // that long before the Callback gets a failure.
        httpBuilder.connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES);
        httpBuilder.addInterceptor(httpLoggingInterceptor);

        // Lenient parsing lets Gson accept loosely formed JSON from the server, such as unquoted
        // names, instead of failing.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Retrofit rejects a base URL that does not end in a slash, so any value given for
        // backend.url must end with one.
        retrofit =  new Retrofit.Builder()
                .baseUrl(ROOT_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpBuilder.build())
                .build();
    }

    public static DataManager getDataManager(){
        if (instance == null)
            instance = new DataManager();

        return instance;
    }

    public void versionCheck(Callback<Model> callback){
        API api = retrofit.create(API.class);
        Call<Model> call = api.versionCheck();
        // On Android, Retrofit runs the Callback on the main thread once the response arrives.
        call.enqueue(callback);
    }


    public void documentData(Callback<Model> callback, String user_id, JSONObject documentData){

        API api = retrofit.create(API.class);
        Call<Model> call = api.documentData(user_id,documentData);
        call.enqueue(callback);
    }

    public void map(Callback<Model> callback, String user_id, JSONObject document_data){
        API api = retrofit.create(API.class);
        Call<Model> call = api.map(user_id,document_data);
        call.enqueue(callback);
    }

    public void registration(Callback<Model> callback, String email, String name){
        API api = retrofit.create(API.class);
        Call<Model> call = api.registration(email,name);
        call.enqueue(callback);
    }

    /**
     * Arguments pass to the API in the same order as its form fields.
     */
    public void paymentData(Callback<Model> callback, String user_id,String doc_id,String map_id,String email_id,String payment_id){
        API api = retrofit.create(API.class);
        Call<Model> call = api.paymentData(user_id,doc_id,map_id,email_id,payment_id);
        call.enqueue(callback);
    }

}
