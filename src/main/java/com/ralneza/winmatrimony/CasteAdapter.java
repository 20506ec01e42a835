/*
 * A BaseAdapter that shows one checkbox per caste and keeps the checked caste ids as a JSON string
 * list in shared preferences under prefCasteList. The constructor loads that list once, and
 * getView checks each box whose caste id is in it. Every toggle updates the list in memory and
 * writes it back at once.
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
import com.ralneza.winmatrimony.model.CasteModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CasteAdapter extends BaseAdapter {
    String[] result;
    Context context;
    int[] imageId;
    /**
     * Static, so it is shared by every instance and replaced by each constructor.
     */
    private static LayoutInflater inflater = null;
    List<String> educations = new ArrayList<>();
    List<CasteModel> casteModelList;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    List<String> selectedCaste;

    public CasteAdapter(Context mainActivity, List<CasteModel> casteModelList) {

        this.casteModelList = casteModelList;
        context = mainActivity;
        preferences = mainActivity.getSharedPreferences(StringConstants.prefMySharedPreference, android.content.Context.MODE_PRIVATE);
        editor = preferences.edit();
        Gson gson = new Gson();
        // An empty string means nothing has been stored yet; otherwise Gson reads a JSON array of
        // id strings such as ["3","7"].
        String json = preferences.getString(StringConstants.prefCasteList, "");
        if(json.isEmpty()) {
            selectedCaste = new ArrayList<>();
        }else{
            Type type = new TypeToken<List<String>>() {
            }.getType();
            selectedCaste = gson.fromJson(json, type);
        }
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return casteModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the CasteModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView;

        // A fresh row is inflated on every call and convertView is ignored, so each box starts
        // unchecked before the matching loop runs.
        rowView = inflater.inflate(R.layout.layout_education_row, null);
        CheckBox cbCaste = rowView.findViewById(R.id.cb_education);

        cbCaste.setText(casteModelList.get(position).getCaste());
        cbCaste.setId(position);

        for(int i=0; i< selectedCaste.size(); i++){

            // Stored ids are trimmed before comparing; a match with any of them checks the box.
            if(casteModelList.get(position).getId().equals(selectedCaste.get(i).trim())) {

                cbCaste.setChecked(true);
            }


        }

        // Attached after the initial check, so restoring the saved state does not trigger a write.
        cbCaste.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()) {

                    selectedCaste.add(casteModelList.get(position).getId());
                }else{
                    selectedCaste.remove(casteModelList.get(position).getId());
                }
                Gson gson = new Gson();
                String json = gson.toJson(selectedCaste);
                editor.putString(StringConstants.prefCasteList, json);
                // commit() writes synchronously, so a read of the same key right after a toggle
                // sees the new list.
                editor.commit();

            }
        });
        return rowView;
    }
}
