/*
 * Shows a list of checkboxes, one for each education entry, and ties each box to a JSON list of
 * education ids kept in shared preferences under prefEducationList. The constructor loads the
 * saved ids. getView checks the box of every row whose id is in that list. Each toggle then adds
 * or removes the row's id and rewrites the whole list back to preferences, so any reader of that
 * key sees the current selection.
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
import com.ralneza.winmatrimony.model.EducationModel;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {
    String[] result;
    Context context;
    int[] imageId;
    private static LayoutInflater inflater = null;
    List<String> educations=new ArrayList<>();
    List<EducationModel> educationModelList;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds education ids, not display text; entries are trimmed before they are compared with
     * EducationModel ids.
     */
    List<String> selectedEducations;

    public CustomAdapter(Context context, List<EducationModel> educationModelList) {
        this.educationModelList=educationModelList;
        this.context=context;
        preferences=context.getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        editor=preferences.edit();
        Gson gson=new Gson();
        // An empty string means nothing has been saved yet, so selection starts as an empty list.
        String stredu = preferences.getString(StringConstants.prefEducationList, "");
        if (stredu.isEmpty())
        {
            selectedEducations=new ArrayList<>();
        }
        else
        {
            selectedEducations = gson.fromJson(stredu, new TypeToken<List<String>>(){}.getType());
        }


        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public int getCount() {
        return educationModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the EducationModel at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        // Each call inflates a fresh row, so every row starts with its default checked state and
        // no earlier listener.
        rowView = inflater.inflate(R.layout.layout_education_row, null);
        final CheckBox checkBox=rowView.findViewById(R.id.cb_education);
        checkBox.setText(educationModelList.get(position).getEducation());

        checkBox.setId(position);
        // Checks the box if the row's id matches any saved id; for example, saved ["3"," 5"]
        // checks the rows with ids "3" and "5".
        for(int n=0;n<selectedEducations.size();n++)
        {
            if(educationModelList.get(position).getId().equals(selectedEducations.get(n).trim()))
            {
                checkBox.setChecked(true);
            }
        }

        // Attached after the initial setChecked, so restoring the saved state does not fire it and
        // add the same id a second time.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked())
                {
                    selectedEducations.add(educationModelList.get(position).getId());
                }
                else {
                    // List.remove(Object) drops only the first equal string.
                    selectedEducations.remove(educationModelList.get(position).getId());
                }

                Gson gson=new Gson();
                String jsonString = gson.toJson(selectedEducations);
                editor.putString(StringConstants.prefEducationList, jsonString);
                // commit() writes synchronously, so the updated list is in preferences before the
                // next read.
                editor.commit();
            }
        });
        return rowView;
    }
}
