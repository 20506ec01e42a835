/*
 * Backs a list of star checkboxes for an AdapterView, with one row per StarModel, and keeps the
 * user's picks in shared preferences. The constructor loads the saved star ids as a JSON list of
 * strings. getView checks each row whose id is in that list. Every later toggle writes the whole
 * list back under the same preference key, so the selection outlives the adapter.
 */
package com.ralneza.winmatrimony;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.winmatrimony.model.StarModel;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends BaseAdapter
{
    Context context;
    /**
     * selectedStars holds star ids, not display names; it is the in-memory copy of the JSON stored
     * under prefStarList.
     */
    List<String> selectedStars, educations = new ArrayList<>();

    private static LayoutInflater inflater = null;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    List<StarModel> starModelList;

    int[] imageId;

    String[] result;

    public StarAdapter(Context context, List<StarModel> starModelList)
    {
        this.starModelList = starModelList;

        this.context = context;
        preferences = context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        editor = preferences.edit();
        Gson gson = new Gson();
        // An empty string means nothing is saved yet, so the list starts empty instead of being
        // parsed.
        String jsonText = preferences.getString(StringConstants.prefStarList, "");
        if (jsonText.isEmpty())
        {
            selectedStars = new ArrayList<>();
        }

        else
        {
            selectedStars = gson.fromJson(jsonText, new TypeToken<List<String>>()
            {
            }.getType());
        }

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount()
    {
        return starModelList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the StarModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {

        View rowView;
        // Each call inflates a new row from the row layout without a parent.
        rowView = inflater.inflate(R.layout.layout_education_row, null);

        final CheckBox cbEducation = rowView.findViewById(R.id.cb_education);
        cbEducation.setText(starModelList.get(position).getStar());

        cbEducation.setId(position);

        // Compares against trimmed saved ids, so a saved " 5" still matches the id "5".
        for (int i = 0; i < selectedStars.size(); i++)
        {
            if (starModelList.get(position).getId().equals(selectedStars.get(i).trim()))
            {
                cbEducation.setChecked(true);
            }
        }


        // Attached after the initial check above, so restoring a saved selection does not itself
        // write to preferences.
        cbEducation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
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
                    // remove(Object) drops the first id string equal to this row's id.
                    selectedStars.remove(starModelList.get(position).getId());
                }
                Gson gson = new Gson();
                String jsonText = gson.toJson(selectedStars);
                editor.putString(StringConstants.prefStarList, jsonText);
                // commit() writes synchronously, so the saved list is current as soon as the
                // toggle returns.
                editor.commit();
            }

        });

        return rowView;
    }


}
