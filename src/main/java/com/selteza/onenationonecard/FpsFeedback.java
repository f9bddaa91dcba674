/*
 * Collects a feedback report about an FPS ID and posts it to a remote service. On creation it
 * loads the state list over HTTP into the spinner. Picking a state stores the matching code in
 * selectedStateCode, which later becomes the statecode header and the token prefix. The submit
 * button checks the state, FPS ID, mobile number and options in that order, then submitFeedback
 * builds the JSON body from the form and posts it. Both requests show a progress dialog that the
 * user cannot cancel and that their callbacks dismiss, and every way back leads to MainScreen with
 * the task cleared.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StateListParser;

public class FpsFeedback extends AppCompatActivity implements Serializable,AdapterView.OnItemSelectedListener{
    EditText mobileInput,fpsInput,remarksInput;
    CheckBox optionCheck1,optionCheck2,optionCheck3,optionCheck4;
    Button submitButton;
    String stateName;
    /**
     * stateNames and stateCodeList are the lists actually used: stateNames feeds the spinner with
     * "-Select-" at index 0, and stateCodeList holds codes in the same order with no placeholder,
     * so stateNames[n] pairs with stateCodeList[n - 1].
     */
    ArrayList<String> stateNameList,stateCodeValues,stateNames,stateCodeList,stateEntries;
    ArrayList<String> sortedStates;
    Spinner stateSpinner;
    /**
     * stateCode is overwritten for each row during parsing and ends up holding the last row's
     * code; selectedState is the trimmed spinner label of the current choice.
     */
    String selectedState="",stateCode;
    /**
     * Stays null until a real state (spinner position above 0) is chosen, and is read in
     * getHeaders when the feedback is posted.
     */
    private String selectedStateCode;
    ProgressDialog progressDialog;
    androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    int selectedPosition=0;


    /**
     * The toolbar's up arrow takes the same path as the system back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Each call replaces the progressDialog field, so the callbacks of the latest request dismiss
     * the latest dialog; the dialog cannot be cancelled, so only a callback closes it.
     */
    public void showProgressDialog(){
        dialogBuilder=new androidx.appcompat.app.AlertDialog.Builder(this);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Processing Data...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
    }
    /**
     * Clears the task and restarts MainScreen, then finishes this screen so it is not left on the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getBaseContext(), MainScreen.class);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fps_feedback);
        // Built here and not cancelable, but showProgressDialog replaces it with a fresh default
        // builder on every call.
        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Fps Feedback");
        toolbar.setSubtitle("");
        mobileInput=findViewById(R.id.ed_mob_no);
        fpsInput=findViewById(R.id.ed_fps);
        remarksInput=findViewById(R.id.ed_remarks);
        optionCheck1=findViewById(R.id.cb1);
        optionCheck2=findViewById(R.id.cb2);
        optionCheck3=findViewById(R.id.cb3);
        optionCheck4=findViewById(R.id.cb4);
        stateNameList = new ArrayList<>();
        stateCodeValues=new ArrayList<>();
        stateNames=new ArrayList<>();
        stateCodeList=new ArrayList<>();
        stateEntries=new ArrayList<>();
        // The fetch runs asynchronously and its listener runs on the main thread after onCreate
        // returns, so stateSpinner, assigned just below, is set before the response fills it.
        fetchStates();
        stateSpinner=findViewById(R.id.spin_state);
        stateSpinner.setOnItemSelectedListener(this);
        submitButton=findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the spinner has no selected item yet (states not loaded), this state check is
                // skipped and validation continues with the FPS ID.
                if (stateSpinner != null && stateSpinner.getSelectedItem() != null) {
                    if (stateSpinner.getSelectedItem().equals("-Select-")) {
                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(FpsFeedback.this);
                        dialog.setMessage("Select state");
                        dialog.setCancelable(true);
                        androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                        return;
                    }
                }
                String fpsId=fpsInput.getText().toString().trim();
                // Needs at least two characters, all ASCII letters or digits: "A1" passes, "A" and
                // "A-1" fail.
                if(fpsId==null || fpsId.trim().length()<=1 || !fpsId.matches("[a-zA-Z0-9]+")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(FpsFeedback.this);
                    builder.setMessage("Enter Valid FPS ID")
                            .setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }

                String mob_no=mobileInput.getText().toString().trim();
                // Accepts exactly 10 characters that start with 6, 7, 8 or 9 and contain no run of
                // six identical digits from 1 to 9; for example "9876543210" passes and
                // "9111111234" fails on "111111". Runs of zeros are not checked.
                if (mob_no != null && mob_no.length() == 10  && !mob_no.contains("111111") && !mob_no.contains("1111111")
                        && !mob_no.contains("11111111")&& !mob_no.contains("111111111") && !mob_no.contains("222222")&& !mob_no.contains("2222222")
                        && !mob_no.contains("22222222") && !mob_no.contains("222222222") && !mob_no.contains("333333")&& !mob_no.contains("3333333")
                        && !mob_no.contains("33333333") && !mob_no.contains("333333333") && !mob_no.contains("444444")&& !mob_no.contains("4444444")
                        && !mob_no.contains("44444444") && !mob_no.contains("444444444") && !mob_no.contains("555555")&& !mob_no.contains("5555555")
                        && !mob_no.contains("55555555") && !mob_no.contains("555555555") && !mob_no.contains("666666")&& !mob_no.contains("6666666")
                        && !mob_no.contains("66666666") && !mob_no.contains("666666666") && !mob_no.contains("777777")&& !mob_no.contains("7777777")
                        && !mob_no.contains("77777777") && !mob_no.contains("777777777") && !mob_no.contains("888888")&& !mob_no.contains("8888888")
                        && !mob_no.contains("88888888") && !mob_no.contains("888888888") && !mob_no.contains("999999")&& !mob_no.contains("9999999")
                        && !mob_no.contains("99999999") && !mob_no.contains("999999999")
                        && (mob_no.startsWith("6") || mob_no.startsWith("7") || mob_no.startsWith("8") || mob_no.startsWith("9"))) {

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FpsFeedback.this);
                    builder.setMessage("Please enter valid mobile number!")
                            .setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;

                }

                // At least one of the four options must be ticked; the remark field itself is
                // never required.
                if(!optionCheck1.isChecked() && !optionCheck2.isChecked() && !optionCheck3.isChecked() && !optionCheck4.isChecked()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(FpsFeedback.this);
                    builder.setMessage("Please choosse a feedback option !")
                            .setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
                // Runs only once every check above has passed, since each failed check returns
                // after showing its dialog.
                submitFeedback();
            }
        });

    }

    /**
     * GETs the state list as a JSON array of objects with "statename" and "statecode", builds the
     * parallel name and code lists and attaches them to the spinner. Any failure shows a toast and
     * leaves through onBackPressed.
     */
    private void fetchStates() {
        showProgressDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        final Request<JSONArray> stateListRequest = new JsonArrayRequest(
                Request.Method.GET,
                "http://service.example/ivr/getStatelist",
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            progressDialog.dismiss();
                            // Only the name lists get the "-Select-" placeholder; the code lists
                            // start directly with the first state.
                            stateNameList.add("-Select-");
                            stateNames.add("-Select-");
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonobject = response.getJSONObject(i);
                                stateName = jsonobject.getString("statename");
                                stateCode = jsonobject.getString("statecode");
                                stateNameList.add(stateName);
                                stateCodeValues.add(stateCode);
                                // Joins name and code with " : " so the loop below can split them
                                // back by position.
                                stateEntries.add(stateName  + " : " + stateCode);
                            }
                            Log.v("FpsFeedback","--------------------------------------------"+stateEntries);
                            StateListParser parser = new StateListParser(stateEntries);
                            sortedStates = parser.parse();
                            // entries look like "name : NN"; split off the two-character code
                            for(int i = 0; i < stateEntries.size(); i ++){
                                String state = stateEntries.get(i);
                                // The five characters removed are " : " plus the two-character
                                // code; for "Kerala : 32" (length 11), nameLength is 6, giving
                                // name "Kerala" and code "32".
                                int nameLength = state.length() - 5;

                                String name = state.substring(0, nameLength);

                                stateNames.add(name);

                                String code = state.substring(state.length() -2);

                                stateCodeList.add(code);
                            }

                            // The spinner shows the names split from stateEntries, in response
                            // order.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FpsFeedback.this,R.layout.support_simple_spinner_dropdown_item, stateNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            stateSpinner.setAdapter(adapter);
                        } catch (JSONException je) {
                            Log.e("FpsFeedback", je.getMessage());
                            Toast.makeText(getApplicationContext(), "Unable to fetch states.Please try again!", Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }
                    }
                },
                new Response.ErrorListener()  {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Connection Timeout error!", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }

                });

        // 20 second timeout, no retries and a backoff multiplier of 0.
        stateListRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                0));
        requestQueue.add(stateListRequest);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapterView == stateSpinner) {
            selectedPosition = position;
            // Position 0 is the "-Select-" placeholder; choosing it leaves selectedStateCode
            // holding any earlier choice.
            if(position > 0){
                selectedState = stateNames.get(position).toString().trim();
                if(stateNames.contains(selectedState)){
                    // stateCodeList has no "-Select-" entry, so it is offset by one
                    int ind = stateNames.indexOf(selectedState);
                    // For example, position 3 gives stateNames[3] and code stateCodeList[2].
                    // Because indexOf returns the first match, duplicate state names resolve to
                    // the first one's code.
                    selectedStateCode = stateCodeList.get(ind - 1);
                    stateName=stateNames.get(ind);
                }

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds the body {"parms":[{state_name, fpsid, mobile_no, feedbacklist}]} from the current
     * form and POSTs it with state-specific headers from getHeaders.
     */
    private void submitFeedback() {
        JSONObject parmsPerItem=new JSONObject();
        JSONObject parmsObject=new JSONObject();
        try{
            JSONArray parmsArray=new JSONArray();
            // Sends the displayed state name from the spinner; the state code travels only in the
            // headers.
            parmsPerItem.put("state_name",stateSpinner.getSelectedItem());
            parmsPerItem.put("fpsid",fpsInput.getText().toString().trim());
            parmsPerItem.put("mobile_no",mobileInput.getText().toString().trim());
            JSONArray feedbackListArray=new JSONArray();
            JSONObject feedbackListObject;
            // only the first selected option carries the remark, the others send "NA"
            int remarkCount = 0;

            // With options 2 and 4 ticked, option 2's entry carries the typed remark and option
            // 4's carries "NA"; option 1 never needs the check because it is always first.
            if(optionCheck1.isChecked()) {
                feedbackListObject=new JSONObject();
                feedbackListObject.put("remark",remarksInput.getText().toString().trim());
                feedbackListObject.put("feedback_id","1");
                feedbackListObject.put("feedback_value","true");
                feedbackListArray.put(feedbackListObject);
                remarkCount=remarkCount+1;
            }
            if(optionCheck2.isChecked()){
                feedbackListObject=new JSONObject();
                if(remarkCount>0){
                    feedbackListObject.put("remark","NA");
                }else{
                    feedbackListObject.put("remark",remarksInput.getText().toString().trim());
                    remarkCount=remarkCount+1;
                }

                feedbackListObject.put("feedback_id","2");
                feedbackListObject.put("feedback_value","true");
                feedbackListArray.put(feedbackListObject);
            }

            if(optionCheck3.isChecked()){
                feedbackListObject=new JSONObject();
                if(remarkCount>0){
                    feedbackListObject.put("remark","NA");
                }else{
                    feedbackListObject.put("remark",remarksInput.getText().toString().trim());
                    remarkCount=remarkCount+1;
                }

                feedbackListObject.put("feedback_id","3");
                feedbackListObject.put("feedback_value","true");
                feedbackListArray.put(feedbackListObject);
            }

            if(optionCheck4.isChecked()){
                feedbackListObject=new JSONObject();
                if(remarkCount>0){
                    feedbackListObject.put("remark","NA");
                }else{
                    feedbackListObject.put("remark",remarksInput.getText().toString().trim());
                    remarkCount=remarkCount+1;
                }

                feedbackListObject.put("feedback_id","4");
                feedbackListObject.put("feedback_value","true");
                feedbackListArray.put(feedbackListObject);
            }

            // Each ticked option becomes one {remark, feedback_id, feedback_value:"true"} entry,
            // in option order 1 to 4; unticked options are omitted.
            parmsPerItem.put("feedbacklist",feedbackListArray);
            parmsArray.put(parmsPerItem);
            parmsObject.put("parms", parmsArray);
        }catch(Exception e){
            Log.e("FpsFeedback", e.getMessage());
        }
        Log.v("FpsFeedback","RQ--"+parmsObject.toString());
        showProgressDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The POST body is parmsObject; the response is expected to hold an integer
        // "acceptrecord".
        Request<JSONObject> sendJsonData = new JsonObjectRequest(Request.Method.POST,
                "https://service.example/deduplication/FpsFeedback",
                parmsObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            progressDialog.dismiss();

                            AlertDialog alert11;
                            // A count above 0 means accepted: its OK button leaves through
                            // onBackPressed. Otherwise the form stays open so the FPS ID can be
                            // corrected.
                            if (jsonObject.getInt("acceptrecord")>0) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(FpsFeedback.this);
                                builder1.setTitle("Success");
                                builder1.setIcon(R.mipmap.success);
                                builder1.setMessage("Feedback received !").setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                onBackPressed();
                                            }
                                        });
                                alert11 = builder1.create();
                            } else {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(FpsFeedback.this);
                                builder1.setTitle("Alert");
                                builder1.setIcon(R.mipmap.alert);
                                builder1.setMessage("Fps id not correct").setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                alert11 = builder1.create();
                            }
                            alert11.show();
                            progressDialog.dismiss();

                        }catch(JSONException je){
                            Log.e("FpsFeedback", je.getMessage());
                            Toast.makeText(getApplicationContext(), "Unable to send feedback data", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener()  {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(FpsFeedback.this);
                            builder1.setTitle("Alert");
                            builder1.setIcon(R.mipmap.alert);
                            builder1.setMessage("Network connection timed out").setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                    }
                }){
            @Override
            public Map<String,String> getHeaders(){
                Date todaysDate = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
                String todaysDateStr = formatter.format(todaysDate);
                // The token is the state code, a 14-digit day-month-year-hour-minute-second stamp
                // (24-hour clock) and "00001"; a two-character code gives a 21-character token.
                String token=selectedStateCode+todaysDateStr+"00001";
                Map<String, String> params = new HashMap<>();
                params.put("statecode",selectedStateCode);
                params.put("token", token);
                params.put("totalrecords", "1");
                return params;
            }
        };
        // 10 second timeout, no retries and a backoff multiplier of 0.
        sendJsonData.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                0));
        requestQueue.add(sendJsonData);
    }
}
