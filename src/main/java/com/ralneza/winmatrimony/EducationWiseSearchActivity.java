/*
 * Search screen that filters by marital status and education. On start it fetches the education
 * list from the server and shows it as a two-column grid of checkboxes through the inner
 * StarAdapter. That adapter saves the checked ids to shared preferences under prefEducationList.
 * Marital status is picked from a popup with radio buttons. The search button reads the saved ids
 * back from preferences, joins them with commas and opens SearchResultActivity with type "3".
 * Because the selection lives in preferences, earlier choices are restored when the screen
 * reopens.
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

import androidx.annotation.NonNull;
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
import com.ralneza.winmatrimony.model.EducationModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationWiseSearchActivity extends AppCompatActivity {
    EditText et_marital_status;
    /**
     * An empty value means no status has been chosen; the radio listener sets it, and the text
     * field shows it only after Apply is pressed.
     */
    String s_marital_status = "";
    ExpandableHeightGridView gridEducation;
    RecyclerView recyclerView;
    /**
     * Replaced with a new list on each successful response that contains "education_list".
     */
    List<EducationModel> educationModelList = new ArrayList<>();
    EducationModel educationModel;
    List<String> educations = new ArrayList<>();
    TextView tv_search;
    SharedPreferences preferences;
    String education = "";
    /**
     * Counts timeout retries of the education request; any successful response resets it to 0.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_wise_search);
        et_marital_status = findViewById(R.id.edittext_marital_status);
        gridEducation = findViewById(R.id.gridEducation);
        recyclerView = findViewById(R.id.recyclerview_education);
        tv_search = findViewById(R.id.text_search);
        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, MODE_PRIVATE);

        et_marital_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMaritalDialog();
            }
        });

        // Starts loading immediately, with a progress dialog shown until the response or error
        // arrives.
        educationListing();

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on every click so repeated searches do not append to the previous string.
                education = "";
                Gson gson = new Gson();
                // Reads the selection from preferences, not from the adapter, so it includes ids
                // saved on earlier visits.
                String stredu = preferences.getString(StringConstants.prefEducationList, "");
                if (stredu.isEmpty()) {
                    educations = new ArrayList<>();
                } else {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    educations = gson.fromJson(stredu, type);
                }
                // Prefixes each id with a comma and then drops the leading one; for example,
                // ["2","7"] becomes ",2,7" and then "2,7".
                if (educations.size() > 0) {
                    for (int t = 0; t < educations.size(); t++) {
                        education = education + "," + educations.get(t);
                    }
                    education = education.substring(1);
                }


                // Status is validated before education, and both are required before the search
                // starts.
                if (!s_marital_status.isEmpty()) {
                    if (!education.isEmpty()) {
                        Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        intent.putExtra("FromAge", "");
                        intent.putExtra("ToAge", "");
                        intent.putExtra("MaritalStatus", s_marital_status);
                        // Only marital status and education carry values; the age, star, caste and
                        // registration filters are sent empty.
                        intent.putExtra("Type", "3");
                        intent.putExtra("Education", education);
                        intent.putExtra("Star", "");
                        intent.putExtra("Caste", "");
                        intent.putExtra("RegId", "");
                        startActivity(intent);
                    } else {
                        showAlertDialog("Please select education");
                    }
                } else {
                    showAlertDialog("Please select marital status");
                }
            }
        });
    }


    public void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EducationWiseSearchActivity.this);
        builder.setMessage(msg);
        builder.setTitle("Win Matrimony");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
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
     * Builds a new dialog each time and pre-checks the radio button whose label matches the
     * current status, ignoring case.
     */
    private void showMaritalDialog() {
        final Dialog dialog = new Dialog(EducationWiseSearchActivity.this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_marital_popup);

        final TextView tv_apply = dialog.findViewById(R.id.text_apply);
        RadioGroup rg_marital=dialog.findViewById(R.id.radio_group_marital);
        RadioButton rbUnmarried=dialog.findViewById(R.id.rb_unmarried);

        RadioButton rbWidow=dialog.findViewById(R.id.rb_widow);
        RadioButton rbDivorced=dialog.findViewById(R.id.rb_divorced);
        RadioButton rbSeperated=dialog.findViewById(R.id.rb_separated);

        // Matching is done on the button's trimmed label, because that label is also the value
        // stored in s_marital_status.
        if(s_marital_status.equalsIgnoreCase(rbUnmarried.getText().toString().trim()))
        {
            rbUnmarried.setChecked(true);
        }
        if(s_marital_status.equalsIgnoreCase(rbWidow.getText().toString().trim()))
        {
            rbWidow.setChecked(true);
        }
        if(s_marital_status.equalsIgnoreCase(rbDivorced.getText().toString().trim()))
        {
            rbDivorced.setChecked(true);
        }
        if(s_marital_status.equalsIgnoreCase(rbSeperated.getText().toString().trim()))
        {
            rbSeperated.setChecked(true);
        }

        rg_marital.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // The status changes as soon as a button is picked, even if Apply is never
                // pressed; Apply only copies it into the text field and closes the dialog.
                s_marital_status = rb.getText().toString().trim();

            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_marital_status.setText(s_marital_status);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Posts with no parameters and expects "education_list", an array of objects with "value" as
     * the label and "id" as the identifier; from these it builds the models and attaches a new
     * adapter.
     */
    public void educationListing() {
        final ProgressDialog pDialog = new ProgressDialog(EducationWiseSearchActivity.this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(EducationWiseSearchActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.educationListingUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                timeouts = 0;
                Log.d("Response", response);
                try {
                    // If the key is absent, the list and adapter are left unchanged. Parse errors
                    // are only printed, and the progress dialog is still dismissed.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("education_list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("education_list");
                        educationModelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            educationModel = new EducationModel();
                            educationModel.setEducation(object.getString("value"));
                            educationModel.setId(object.getString("id"));
                            educationModelList.add(educationModel);

                        }
                        StarAdapter adapter = new StarAdapter(EducationWiseSearchActivity.this, educationModelList);
                        // Lays the checkboxes out in two columns.
                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(EducationWiseSearchActivity.this, 2);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                String msg = StringConstants.ErrorMessage(error);
                // Retries only when the helper returns exactly this timeout text. The
                // post-increment compares the old count, so if maxTimeoutRetries were 2, the
                // counts 0 and 1 pass and a third timeout shows the message. Any other error skips
                // the increment and is shown at once.
                if (msg.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries) {
                    // Each retry creates a new queue and a new progress dialog.
                    educationListing();
                } else {
                    showAlertDialog(msg);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        requestQueue.add(request);

    }

    /**
     * RecyclerView adapter that loads the saved education ids in its constructor and rewrites them
     * to preferences each time a checkbox changes.
     */
    public class StarAdapter extends RecyclerView.Adapter<StarAdapter.MyViewHolder> {
        List<EducationModel> educationModelList;
        Context context;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        List<String> selectedEducations;


        public StarAdapter(Context context, List<EducationModel> educationModelList) {
            this.educationModelList = educationModelList;
            this.context = context;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            editor = preferences.edit();
            Gson gson = new Gson();
            String stredu = preferences.getString(StringConstants.prefEducationList, "");

            if (stredu.isEmpty()) {
                selectedEducations = new ArrayList<>();
            } else {
                // A non-empty value is parsed as a JSON string array; an empty value starts an
                // empty selection.
                selectedEducations = gson.fromJson(stredu, new TypeToken<List<String>>() {
                }.getType());
            }


        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_education_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.cbEducation.setText(educationModelList.get(position).getEducation());
            // Replaces the checkbox's view id with the row position.
            holder.cbEducation.setId(position);

            // Checks the box when the row's id equals any saved id after trimming.
            for (int n = 0; n < selectedEducations.size(); n++) {
                if (educationModelList.get(position).getId().equals(selectedEducations.get(n).trim())) {
                    holder.cbEducation.setChecked(true);
                }
            }


            // Detaches the previous listener before attaching one bound to this position, so a
            // reused holder does not update the id of the row it showed before.
            holder.cbEducation.setOnCheckedChangeListener(null);
            holder.cbEducation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isChecked()) {
                        selectedEducations.add(educationModelList.get(position).getId());

                    } else {
                        // Removes only the first equal id string from the list.
                        selectedEducations.remove(educationModelList.get(position).getId());
                    }


                    Gson gson = new Gson();
                    String jsonString = gson.toJson(selectedEducations);
                    editor.putString(StringConstants.prefEducationList, jsonString);
                    // Rewrites the whole list on every toggle; the search click handler reads it
                    // from this key.
                    editor.commit();
                }
            });

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbEducation;
            LinearLayout layoutHolder;


            public MyViewHolder(View itemView) {
                super(itemView);
                cbEducation = itemView.findViewById(R.id.cb_education);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return educationModelList.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position makes each row its own view type, so RecyclerView reuses a
            // holder only for that same position.
            return position;
        }
    }
}
