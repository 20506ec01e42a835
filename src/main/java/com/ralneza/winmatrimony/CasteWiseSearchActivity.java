/*
 * Lets the user pick a marital status in a radio dialog and any number of castes in a two-column
 * checkbox grid loaded from the caste list endpoint, then opens SearchResultActivity with both.
 * The activity does not hold the chosen castes itself. The inner CasteAdapter writes the checked
 * ids as JSON to shared preferences under prefCasteList on every toggle, and the search click
 * reads them back from there. onCreate wires the click listeners and then calls casteListing(),
 * whose timeout retries share the timeouts counter.
 */
package com.ralneza.winmatrimony;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.winmatrimony.model.CasteModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasteWiseSearchActivity extends AppCompatActivity {
    ExpandableHeightGridView gridCaste;
    /**
     * Scratch reference for the parse loop; each item gets a new instance before it is added.
     */
    CasteModel casteModel;
    List<CasteModel> casteModelList = new ArrayList<>();
    TextView tv_search;
    EditText et_marital_status;
    /**
     * s_marital_status stays empty until a radio button is checked, and the search is blocked
     * while it is empty; s_caste is rebuilt from preferences on each search click.
     */
    String s_marital_status = "", s_caste = "";
    List<String> selectedCasteList = new ArrayList<>();
    SharedPreferences preferences;
    RecyclerView recyclerView;
    /**
     * Counts timeouts in a row across repeated casteListing() calls; any response resets it to 0.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caste_wise_search);
        gridCaste = findViewById(R.id.gridCaste);
        recyclerView = findViewById(R.id.recyclerview_caste);
        et_marital_status = findViewById(R.id.edittext_marital_status);
        tv_search = findViewById(R.id.text_search);
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, android.content.Context.MODE_PRIVATE);

        et_marital_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaritalDialog();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so ids from an earlier click are not appended again.
                s_caste = "";
                Gson gson = new Gson();
                String json = preferences.getString(StringConstants.prefCasteList, "");
                // Nothing stored yet reads as an empty selection, which ends in the "Please select
                // caste" message.
                if(json.isEmpty()) {
                    selectedCasteList = new ArrayList<>();
                }else{
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    selectedCasteList = gson.fromJson(json, type);

                }
                if(selectedCasteList.size()>0){
                    // Adds each id with a leading comma, then drops the first character: ["3","7"]
                    // gives ",3,7" and then "3,7". The size check keeps substring(1) off an empty
                    // string.
                    for(int i=0; i<selectedCasteList.size(); i++){

                       s_caste = s_caste + "," + selectedCasteList.get(i);
                    }
                    s_caste = s_caste.substring(1);

                }
                // Marital status is checked first, so when both are missing only its message
                // appears.
                if(!s_marital_status.isEmpty()){
                    if(!s_caste.isEmpty()){
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        // Only marital status and caste carry values; age, education, star and reg
                        // id are sent as empty strings, with the fixed Type "11".
                        intent.putExtra("FromAge", "");
                        intent.putExtra("ToAge", "");
                        intent.putExtra("MaritalStatus", s_marital_status);
                        intent.putExtra("Type", "11");
                        intent.putExtra("Education", "");
                        intent.putExtra("Star", "");
                        intent.putExtra("Caste", s_caste);
                        intent.putExtra("RegId", "");
                        startActivity(intent);
                    }else {
                        showAlertDialog("Please select caste");
                    }


                }else {
                    showAlertDialog("Please select marital status");
                }
            }
        });
        casteListing();
    }

    public void showAlertDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("Win Matrimony");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void onBackclicked(View view) {
        onBackPressed();
    }

    /**
     * Opens a progress dialog that the user can cancel, since setCancelable(false) is not called,
     * and POSTs only the key to the caste list endpoint. The grid is filled only when the response
     * parses.
     */
    public void casteListing(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, StringConstants.mainUrl+ StringConstants.casteListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                timeouts = 0;
                Log.d("Response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A response without "caste_list" leaves the grid as it was.
                    if(object.has("caste_list")){
                        JSONArray array = object.getJSONArray("caste_list");
                        // Replaced rather than appended to, so each response builds the grid from
                        // its own items only.
                        casteModelList = new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            casteModel = new CasteModel();
                            JSONObject caste = array.getJSONObject(i);
                            // getString throws if an item lacks "caste_name" or "id". The catch
                            // then skips the adapter setup below, leaving the grid without an
                            // adapter.
                            casteModel.setCaste(caste.getString("caste_name"));
                            casteModel.setId(caste.getString("id"));
                            casteModelList.add(casteModel);
                        }
                        // A new adapter reloads the stored selection from preferences, so castes
                        // checked earlier start checked.
                        CasteWiseSearchActivity.CasteAdapter adapter = new CasteWiseSearchActivity.CasteAdapter(CasteWiseSearchActivity.this, casteModelList);
                        GridLayoutManager layoutManager = new GridLayoutManager(CasteWiseSearchActivity.this,2);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The user may already have closed the dialog, hence the isShowing check.
                if(pDialog.isShowing())
                    pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errorcode) {
                pDialog.dismiss();
                // The timeout case is recognised only by this exact text from
                // StringConstants.ErrorMessage.
                String errorResult = StringConstants.ErrorMessage(errorcode);
                // A timeout leads to another request, which opens its own progress dialog, up to
                // maxTimeoutRetries in a row; any other error, or one timeout more, is shown.
                if (errorResult.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries){
                    casteListing();
                } else {
                    showAlertDialog(errorResult);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("key", "YOUR_API_KEY");
                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * Shows a no-title dialog of four radio buttons. The button whose text equals the current
     * status, ignoring case, starts checked, so reopening the dialog shows the earlier choice.
     */
    private void showMaritalDialog() {
        final Dialog dialog = new Dialog(CasteWiseSearchActivity.this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_marital_popup);
        TextView tv_marital = dialog.findViewById(R.id.text_apply);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group_marital);

        RadioButton rb_unmarried= dialog.findViewById(R.id.rb_unmarried);
        RadioButton rb_widow= dialog.findViewById(R.id.rb_widow);
        RadioButton rb_divorced= dialog.findViewById(R.id.rb_divorced);
        RadioButton rb_separated= dialog.findViewById(R.id.rb_separated);

        // Runs before the group listener is attached, so pre-checking does not go through it.
        if(s_marital_status.equalsIgnoreCase(rb_unmarried.getText().toString().trim())){
            rb_unmarried.setChecked(true);
        }
        if(s_marital_status.equalsIgnoreCase(rb_widow.getText().toString().trim())){
            rb_widow.setChecked(true);
        }
        if(s_marital_status.equalsIgnoreCase(rb_divorced.getText().toString().trim())){
            rb_divorced.setChecked(true);
        }
        if(s_marital_status.equalsIgnoreCase(rb_separated.getText().toString().trim())){
            rb_separated.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                RadioButton  rb_marital = group.findViewById(checkedId);
                // The status changes as soon as a button is checked; the apply button only copies
                // it into the text field and closes the dialog.
                s_marital_status = rb_marital.getText().toString().trim();
            }
        });

        tv_marital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_marital_status.setText(s_marital_status);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * RecyclerView adapter with the same preference logic as the standalone CasteAdapter. The
     * constructor loads the stored id list once, binding checks matching boxes, and each toggle
     * rewrites the list.
     */
    public class CasteAdapter extends RecyclerView.Adapter<CasteWiseSearchActivity.CasteAdapter.MyViewHolder> {
        List<CasteModel> listComments;
        Context context;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        List<String> selectedCaste;

        public CasteAdapter(Context context, List<CasteModel> listComments){
            this.listComments = listComments;
            this.context = context;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, android.content.Context.MODE_PRIVATE);
            editor = preferences.edit();
            Gson gson = new Gson();
            String json = preferences.getString(StringConstants.prefCasteList, "");
            if(json.isEmpty()) {
                selectedCaste = new ArrayList<>();
            }else{
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // This list is then changed in place by every toggle, and it is the list written
                // back.
                selectedCaste = gson.fromJson(json, type);

            }

        }
        @Override
        public CasteWiseSearchActivity.CasteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_education_row, parent, false);


            return new CasteAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CasteAdapter.MyViewHolder holder, final int position) {
            holder.cbEducation.setText(listComments.get(position).getCaste());
            holder.cbEducation.setId(position);

            for(int i=0; i< selectedCaste.size(); i++){

                // Stored ids are trimmed before comparing; any match checks the box.
                if(listComments.get(position).getId().equals(selectedCaste.get(i).trim())) {
                    holder.cbEducation.setChecked(true);
                }
            }

            // Drops any listener from an earlier bind before attaching one that captures this
            // position.
            holder.cbEducation.setOnCheckedChangeListener(null);
            holder.cbEducation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (buttonView.isChecked()) {

                        selectedCaste.add(listComments.get(position).getId());
                    }else{
                        selectedCaste.remove(listComments.get(position).getId());
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(selectedCaste);
                    editor.putString(StringConstants.prefCasteList, json);
                    // commit() is synchronous, so the search click, which reads the key from
                    // preferences, sees every toggle made so far.
                    editor.commit();
                }
            });
            

        }

        @Override
        public int getItemCount() {
            return listComments.size();
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }

        /**
         * Each position is its own view type, so RecyclerView reuses a holder only for the
         * position it was made for, which keeps each checkbox bound to one caste.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the row's checkbox, looked up once per holder.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbEducation;
            LinearLayout layoutHolder;
            public MyViewHolder(View itemView) {
                super(itemView);
                cbEducation = itemView.findViewById(R.id.cb_education);

            }
        }
    }
}
