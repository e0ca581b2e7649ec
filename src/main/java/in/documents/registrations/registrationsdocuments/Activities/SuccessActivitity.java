/*
 * Collects a contact email and a ten-digit phone number, runs a Paytm payment for the amount shown
 * on screen and, once the gateway reports success, records the payment on the app's server.
 * Pressing pay validates the inputs and starts PaytmChecksumTask. That task posts the order fields
 * to a checksum endpoint on a background thread, then, back on the main thread, opens the Paytm
 * transaction with the same fields plus the returned hash. The task's orderId and checksumHash,
 * and the activity's email, userId, docId, mapId and extraInfo fields, are the state linking these
 * steps; extraInfo is filled from the gateway's response just before sendPaymentData reads it.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.Services.DataManager;
import in.documents.registrations.registrationsdocuments.Services.Model;
import in.documents.registrations.registrationsdocuments.Utilities.JSONParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The document id and optional map id come from the launching intent, while the user's email, name
 * and id come from the RDSharedPref shared preferences.
 */
public class SuccessActivitity extends AppCompatActivity {

    private TextView amountText;
    private Button payNowButton;
    private EditText emailEdit,phoneEdit;
    /**
     * email starts as the stored address and is replaced by whatever the user types into
     * emailEdit; phone is read only when pay is pressed; extraInfo holds the gateway's transaction
     * id once a transaction responds.
     */
    private String docId, mapId, email, extraInfo, name, userId, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_activitity);

        Toolbar toolbar = findViewById(R.id.sucess_toolbar);
        docId = getIntent().getStringExtra("doc_id");
        mapId = getIntent().getStringExtra("map_id");

        // A missing map_id becomes an empty string, so sendPaymentData never passes null for it.
        if (mapId == null)
            mapId = "";

        emailEdit = (EditText) findViewById(R.id.activitysucess_changemail_edit);
        final TextView changeMailText = (TextView) findViewById(R.id.activitysucess_changemail_txt);
        payNowButton = (Button) findViewById(R.id.payNow);
        amountText= (TextView) findViewById(R.id.amount);

        // The amount is set here and later read back from this view as TXN_AMOUNT in both the
        // checksum request and the order handed to Paytm, so the two carry the same value.
        amountText.setText("135");
        phoneEdit= (EditText) findViewById(R.id.phoneNumber);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null ){
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp1);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
        }

        // Any of the email, name and id keys may be absent, in which case the matching field holds
        // null.
        final SharedPreferences sharedPref = getSharedPreferences("RDSharedPref",MODE_PRIVATE);
        email = sharedPref.getString("email", null);
        name = sharedPref.getString("name", null);
        userId = sharedPref.getString("id", null);

        // emailInfo shows the address that pay will validate and send; the text watcher below
        // keeps the two in step.
        final TextView emailInfo = (TextView)findViewById(R.id.emailInfo);
        emailInfo.setText(email);


        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                phone = phoneEdit.getText().toString();

                // Checks run in order and stop at the first failure: email empty, email lacking
                // '@' or '.', phone empty, then phone not exactly ten characters; for example
                // "98765" passes the empty check but fails the length check. Only length is
                // checked, not whether the characters are digits.
                if (email.length() == 0) {
                    Toast.makeText(SuccessActivitity.this, "Email Id is required to proceed further", Toast.LENGTH_SHORT).show();
                }else if (!email.contains("@") || !email.contains(".")) {
                    Toast.makeText(SuccessActivitity.this, "Valid Email Id required", Toast.LENGTH_SHORT).show();
                }else if (phone.length() == 0) {
                    phoneEdit.setError("Enter Phone Number");
                    phoneEdit.requestFocus();
                }else if (phone.length() != 10) {
                    phoneEdit.setError("Enter Valid Phone Number");
                    phoneEdit.requestFocus();
                } else {

                    //Call the constructor and execute
                    new PaytmChecksumTask().execute("");
                }


            }
        });


        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the edit box falls back to the stored address, so email is only blank
                // if the stored value is.
                if( emailEdit.getText() == null || emailEdit.getText().toString().equals("") ){
                    email = sharedPref.getString("email", null);
                    emailInfo.setText(email);
                }else{
                    emailInfo.setText(emailEdit.getText().toString());
                    email = emailEdit.getText().toString();
                }
            }
        });


        changeMailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit box is only revealed here; this listener never hides it again.
                emailEdit.setVisibility(View.VISIBLE);
            }
        });


        // Read and receive SMS permissions are requested together under request code 101 whenever
        // read access is not yet granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like back with the same reverse slide animation, and the call still
                // falls through to the superclass afterwards.
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    // Send Payment data to server
    private void sendPaymentData(){

        // Only a status code of 200 after trimming opens MainActivity and finishes this screen;
        // 400 only shows the server's message, and a null body or any other code does nothing.
        Callback<Model> callback = new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {

                Model model = response.body();

                if(model != null){

                    String statusCode = model.getStatusCode().trim();

                    if(statusCode.equals("200")){
                        Toast.makeText(SuccessActivitity.this, model.getMessage(), Toast.LENGTH_SHORT).show();

                        startActivity(new Intent(SuccessActivitity.this, MainActivity.class));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        finish();

                    }else if (statusCode.equals("400")){
                        Toast.makeText(SuccessActivitity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // A failed request leaves the user on this screen, so the payment is not recorded
                // even though the gateway reported success.
                Toast.makeText(SuccessActivitity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        };

        // extraInfo already holds the transaction id here, because this method is only reached
        // from onTransactionResponse after TXNID is stored.
        DataManager.getDataManager().paymentData(callback, userId, docId, mapId, email, extraInfo);
    }


    /**
     * doInBackground fills orderId and checksumHash off the main thread, and onPostExecute reads
     * them on the main thread, so startPaytmTransaction runs only after generateChecksum has set
     * them.
     */
    private class PaytmChecksumTask extends AsyncTask<String, String, String> {

        long orderId;
        String checksumHash;


        @Override
        protected String doInBackground(String... args) {
            return generateChecksum(args);
        }

        //this method gets called on the main thread and the return statement here is
        //fed to the onPostExecute method as a parameter
        @Override
        protected void onPostExecute(String result) {
            // result is always the empty string returned by generateChecksum; the data that
            // matters is carried in the task's fields.
            startPaytmTransaction(result);
        }


        protected String generateChecksum(String... args) {

            JSONParser jParser = new JSONParser(SuccessActivitity.this);
            // Building Parameters
            Random random = new Random();

            // The time in milliseconds is shifted four decimal places and a random 0 to 9999 fills
            // them; for example 1,234 ms and a draw of 56 give 12,340,056, so two orders in the
            // same millisecond differ only by the random part.
            orderId = System.currentTimeMillis() * 10000 + random.nextInt(10000);


            // Form-encoded body with the same fields and values that startPaytmTransaction later
            // puts in paramMap, field for field, so a change to either list must be mirrored in
            // the other.
            String requestParams = "ORDER_ID"+ "="+orderId+"&MID="+ "YOUR_PAYTM_MID"+
                    "&CUST_ID"+ "="+userId+"&CHANNEL_ID"+ "="+"WAP"+
                    "&INDUSTRY_TYPE_ID"+ "="+"Retail105"+"&WEBSITE="+"DEFAULT"+
                    "&TXN_AMOUNT"+ "="+amountText.getText().toString()+"&CALLBACK_URL"+ "="+
                    "https://api.example/app_paytm/verifyChecksum.php" ;


            JSONObject json = jParser.makeHttpRequest("https://api.example/app_paytm/generateChecksum.php", "POST", requestParams);

            // Check your log cat for JSON response
            if (json != null) {
                Log.d("CheckSum result >>", json.toString());

                try {

                    // A response without CHECKSUMHASH yields an empty hash, while a null response
                    // leaves checksumHash null.
                    checksumHash = json.has("CHECKSUMHASH")?json.getString("CHECKSUMHASH"):"";

                    Log.e("CheckSum result >>", checksumHash);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The return value is always empty; orderId and checksumHash are the real outputs.
            return "";
        }

        protected void startPaytmTransaction(String result) {

            super.onPostExecute(result);

            // The production gateway is used, and the order is initialized on it before the
            // transaction starts.
            PaytmPGService service = PaytmPGService.getProductionService();

            // now call paytm service here

            Map<String, String> paramMap = new HashMap<String, String>();

            paramMap.put("ORDER_ID" , ""+orderId);
            paramMap.put("MID" , "YOUR_PAYTM_MID");
            paramMap.put("CUST_ID" , userId);
            paramMap.put("CHANNEL_ID" , "WAP");
            paramMap.put("INDUSTRY_TYPE_ID" , "Retail105");
            paramMap.put("WEBSITE" , "DEFAULT");
            paramMap.put("TXN_AMOUNT" , amountText.getText().toString());
            paramMap.put("CALLBACK_URL" , "https://api.example/app_paytm/verifyChecksum.php");
            // checksumHash is whatever generateChecksum left: the server's hash, an empty string,
            // or null.
            paramMap.put( "CHECKSUMHASH" , checksumHash);

            PaytmOrder order = new PaytmOrder(paramMap);

            service.initialize(order,null);

            // start payment service call here
            service.startPaymentTransaction(SuccessActivitity.this, true, true,
                    new PaytmPaymentTransactionCallback() {

                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                            // Some UI error occurred in the payment gateway activity.
                        }

                        @Override
                        public void onTransactionResponse(Bundle inResponse) {
                            Log.e("LOG", "Payment Transaction : " + inResponse);
                            // Only the exact RESPMSG "Txn Success" leads to recording the payment,
                            // and any other message is shown as a toast; TXNID is stored first
                            // because sendPaymentData sends extraInfo.
                            String result= inResponse.getString("RESPMSG");
                            extraInfo = inResponse.getString("TXNID");
                            if(result.equals("Txn Success")){
                                sendPaymentData();
                            }else {
                                Toast.makeText(SuccessActivitity.this, result, Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void networkNotAvailable() {
                            // Network loss, authentication failure and page load errors only show
                            // a toast and log; none of them records anything on the server.
                            Log.e("LOG", "Payment Transaction : ");
                            Toast.makeText(SuccessActivitity.this, "Network Error", Toast.LENGTH_LONG).show();
                            // If network is not
                            // available, then this
                            // method gets called.
                        }

                        @Override
                        public void clientAuthenticationFailed(String inErrorMessage) {
                            Toast.makeText(SuccessActivitity.this, inErrorMessage, Toast.LENGTH_LONG).show();
                            Log.e("LOG", "Payment Transaction1 : " + inErrorMessage);

                        }

                        @Override
                        public void onErrorLoadingWebPage(int iniErrorCode,
                                                          String inErrorMessage, String inFailingUrl) {
                            Toast.makeText(SuccessActivitity.this, inErrorMessage, Toast.LENGTH_LONG).show();
                            Log.e("LOG", "Payment Transaction2 : " + inErrorMessage);

                        }

                        @Override
                        public void onBackPressedCancelTransaction() {
                            // Backing out and cancelling show the same failure toast, and neither
                            // calls the server.
                            Toast.makeText(SuccessActivitity.this, "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                            Log.e("LOG", "Payment Transaction Failed ");
                        }

                        @Override
                        public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                            Log.e("LOG", "Payment Transaction Failed " + inErrorMessage);
                            Toast.makeText(SuccessActivitity.this, "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                        }
                    });
        }


    }

}
