/*
 * Lets the user pick a marital status and one or more stars, then opens the search results for
 * that combination. onCreate wires the marital-status field to a radio-button popup and the search
 * text to a validation step, then calls starListing to fetch star names from the server. The
 * nested RecyclerView adapter shows the fetched list and saves checked star ids as a JSON list in
 * shared preferences. A search tap reads that list back, joins it into a comma-separated string
 * and passes it with the marital status to SearchResultActivity. If either value is empty, an
 * alert is shown instead.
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
import com.ralneza.winmatrimony.model.StarModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarWiseSearchActivity extends AppCompatActivity
{
    ExpandableHeightGridView gridStar;
    RecyclerView recyclerView;

    EditText et_marital_status;
    TextView tv_search;

    /**
     * The radio popup sets s_marital_status; s_star is rebuilt from preferences on each search
     * tap.
     */
    String s_marital_status = "", s_star = "";
    SharedPreferences preferences;
    List<StarModel> starModelList = new ArrayList<>();
    List<String> selectedStarListing = new ArrayList<>();
    StarModel starModel;
    /**
     * Counts consecutive timeout retries of starListing; any successful response resets it to
     * zero.
     */
    int timeouts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_wise_search);

        gridStar = findViewById(R.id.gridStar);
        recyclerView = findViewById(R.id.recyclerview_star);
        et_marital_status = findViewById(R.id.edittext_marital_status);
        tv_search = findViewById(R.id.text_search);

        preferences = getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);

        et_marital_status.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showMaritalDialog();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // star
                s_star = "";
                // The selection comes from preferences rather than from the adapter, so it
                // includes any ids saved earlier under the same key, not only those ticked on this
                // visit.
                Gson gson = new Gson();
                String jsonText = preferences.getString(StringConstants.prefStarList, "");
                if (jsonText.isEmpty())
                {
                    selectedStarListing = new ArrayList<>();
                }

                else
                {
                    Type type = new TypeToken<List<String>>()
                    {
                    }.getType();
                    selectedStarListing = gson.fromJson(jsonText, type);
                }

                if (selectedStarListing.size() > 0)
                {
                    // Each id gets a leading comma and the first comma is cut off afterwards:
                    // ["3","7"] becomes ",3,7" and then "3,7".
                    for (int i = 0; i < selectedStarListing.size(); i++)
                    {
                        s_star = s_star + "," + selectedStarListing.get(i);
                    }
                    s_star = s_star.substring(1);

                }

                // star ends


                if (!s_marital_status.isEmpty())
                {
                    // Marital status is checked first, so when neither value is chosen the user
                    // sees the marital-status alert.
                    if (!s_star.isEmpty())
                    {
                        // Only marital status and star carry values; the other filters are sent as
                        // empty strings and Type is set to "9" for this screen.
                        Intent nIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
                        nIntent.putExtra("FromAge", "");
                        nIntent.putExtra("ToAge", "");
                        nIntent.putExtra("MaritalStatus", s_marital_status);
                        nIntent.putExtra("Type", "9");
                        nIntent.putExtra("Education", "");
                        nIntent.putExtra("Star", s_star);
                        nIntent.putExtra("Caste", "");
                        nIntent.putExtra("RegId", "");
                        startActivity(nIntent);
                    }
                    else
                    {
                        showAlertDialog("Please select star");
                    }

                }
                else
                {
                    showAlertDialog("Please select marital status");
                }
            }
        });

        starListing();


    }

    /**
     * One-button alert titled with the app name, used for validation messages and load errors.
     */
    public void showAlertDialog(String message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Dialog Title
        alertDialog.setTitle("Win Matrimony");

        // On pressing OK button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    public void onBackclicked(View view)
    {
        onBackPressed();

    }

    /**
     * Fetches the full star list with a POST that has no parameters. When the reply holds a
     * star_list array, it builds the model list and shows it in a two-column grid.
     */
    public void starListing()
    {


        // With no setCancelable call the user can dismiss this dialog while loading; the response
        // callbacks still run afterwards.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();


        RequestQueue requestqueue = Volley.newRequestQueue(this);


        String url = StringConstants.mainUrl + StringConstants.starListingUrl;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    public void onResponse(String response)
                    {
                        timeouts = 0;
                        Log.d("Response", response);

                        JSONObject jsonObject = null;
                        try
                        {
                            jsonObject = new JSONObject(response);

                            if (jsonObject.has("star_list"))
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("star_list");
                                // Replaces the list on each successful load, so a retried load
                                // never appends duplicates.
                                starModelList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    starModel = new StarModel();
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // Each element needs both "value", used as the checkbox text,
                                    // and "id"; a missing key throws, and the adapter is then not
                                    // set up for any of the list.
                                    starModel.setStar(jsonObject1.getString("value"));
                                    starModel.setId(jsonObject1.getString("id"));

                                    starModelList.add(starModel);
                                }


                                // Inside this activity the name StarAdapter refers to the nested
                                // RecyclerView adapter below, not the top-level BaseAdapter of the
                                // same name, and setAdapter needs the RecyclerView one.
                                StarAdapter adapter = new StarAdapter(StarWiseSearchActivity.this,
                                        starModelList);
                                GridLayoutManager layoutManager = new GridLayoutManager(StarWiseSearchActivity.this, 2);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);

                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }

                },
                new Response.ErrorListener()
                {
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();
                        String errorMsg = StringConstants.ErrorMessage(error);
                        // A retry depends on the exact text that ErrorMessage returns. The
                        // post-increment compares before counting, so with a limit of 3 the
                        // timeouts at counts 0, 1 and 2 retry and the fourth one shows the alert.
                        // Because of short-circuiting, other errors never increment the counter.
                        if (errorMsg.equals("Connection TimeOut! Please check your internet connection.") && timeouts++ < StringConstants.maxTimeoutRetries)
                        {
                            starListing();
                        }
                        else
                        {
                            showAlertDialog(errorMsg);
                        }
                    }
                }
        )
        {
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        requestqueue.add(request);
    }

    /**
     * Shows a centered popup with no title and four marital-status radio buttons, preselecting the
     * one whose trimmed text matches the current value, ignoring case.
     */
    private void showMaritalDialog()
    {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_marital_popup);

        TextView text_apply = dialog.findViewById(R.id.text_apply);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group_marital);
        RadioButton rbUnmarried = dialog.findViewById(R.id.rb_unmarried);
        RadioButton rbWidow = dialog.findViewById(R.id.rb_widow);
        RadioButton rbDivorced = dialog.findViewById(R.id.rb_divorced);
        RadioButton rbSeparated = dialog.findViewById(R.id.rb_separated);

        if (s_marital_status.equalsIgnoreCase(rbUnmarried.getText().toString().trim()))
        {
            rbUnmarried.setChecked(true);
        }
        if (s_marital_status.equalsIgnoreCase(rbWidow.getText().toString().trim()))
        {
            rbWidow.setChecked(true);
        }
        if (s_marital_status.equalsIgnoreCase(rbDivorced.getText().toString().trim()))
        {
            rbDivorced.setChecked(true);
        }
        if (s_marital_status.equalsIgnoreCase(rbSeparated.getText().toString().trim()))
        {
            rbSeparated.setChecked(true);
        }


        // s_marital_status changes as soon as a button is picked; Apply only copies it into the
        // text field and closes the popup.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton radioButton = group.findViewById(checkedId);
                s_marital_status = radioButton.getText().toString().trim();

            }
        });

        text_apply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                et_marital_status.setText(s_marital_status);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * RecyclerView version of the star adapter; it uses the same prefStarList key as the top-level
     * StarAdapter, so both see the same saved ids.
     */
    public class StarAdapter extends RecyclerView.Adapter<StarAdapter.MyViewHolder>
    {
        Context context;
        /**
         * Loaded once from preferences in the constructor and then kept in step with every toggle.
         */
        List<String> selectedStars;

        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        List<StarModel> starModelList;
        public StarAdapter(Context context, List<StarModel> starModelList)
        {
            this.starModelList = starModelList;

            this.context = context;
            preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
            editor = preferences.edit();
            Gson gson = new Gson();
            String jsonText = preferences.getString(StringConstants.prefStarList, "");
            if (jsonText.isEmpty())
            {
                selectedStars = new ArrayList<>();
            }

            else
            {
                Type type = new TypeToken<List<String>>()
                {
                }.getType();
                selectedStars = gson.fromJson(jsonText, type);
            }


        }

        // Provide a direct reference to each of the views within a data item
        // Used to cache the views within the item layout for fast access
        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            CheckBox cbEducation;
            LinearLayout layoutHolder;

            public MyViewHolder(View itemView)
            {
                super(itemView);

                cbEducation = itemView.findViewById(R.id.cb_education);
            }
        }


        /**
         * Rows use the same layout as the BaseAdapter version and are inflated against the parent
         * without being attached to it.
         */
        @Override
        public StarAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflate the custom layout
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_education_row, parent, false);

            // Return a new holder instance
            StarAdapter.MyViewHolder viewHolder = new MyViewHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(StarAdapter.MyViewHolder holder, final int position)
        {
            holder.cbEducation.setText(starModelList.get(position).getStar());

            // Sets the checkbox's view id to its position.
            holder.cbEducation.setId(position);

            // This loop only ever checks the box: it turns the box on when a trimmed saved id
            // equals the row's id.
            for (int i = 0; i < selectedStars.size(); i++)
            {
                if (starModelList.get(position).getId().equals(selectedStars.get(i).trim()))
                {
                    holder.cbEducation.setChecked(true);
                }
            }

            // Drops any listener left from an earlier binding of this holder before attaching one
            // for this position.
            holder.cbEducation.setOnCheckedChangeListener(null);

            // Each toggle rewrites the full list as JSON under prefStarList with a synchronous
            // commit, so a search tap afterwards reads the new selection.
            holder.cbEducation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {

                    if (buttonView.isChecked())
                    {
                        selectedStars.add(starModelList.get(position).getId());
                    }
                    else
                    {
                        selectedStars.remove(starModelList.get(position).getId());
                    }
                    Gson gson = new Gson();
                    String jsonText = gson.toJson(selectedStars);
                    editor.putString(StringConstants.prefStarList, jsonText);
                    editor.commit();
                }

            });

        }


        @Override
        public int getItemCount()
        {
            return starModelList.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Returning the position gives each row its own view type, so RecyclerView only reuses
            // a holder for the same position.
            return position;
        }
    }


}
