/*
 * Collects search criteria and hands them to SearchResultActivity as intent extras. The typed ages
 * and marital status go as shown; stars, castes and education go as the strings built when each
 * dialog's apply button joins its checked items. When a checkbox dialog finds no cached choices,
 * it passes its empty container to a listing method. That method POSTs on the fragment's Volley
 * queue, saves the parsed list to SharedPreferences as Gson JSON and fills the container once the
 * answer arrives, after the dialog is already shown. Checkbox listeners, apply buttons and listing
 * responses all write to shared selection fields, the four listing methods share one timeout
 * counter, and the queue lives from onCreateView to onDestroyView.
 */
package com.ralneza.winmatrimony.ui.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.winmatrimony.R;
import com.ralneza.winmatrimony.SearchResultActivity;
import com.ralneza.winmatrimony.StringConstants;
import com.ralneza.winmatrimony.model.EducationModel;
import com.ralneza.winmatrimony.model.StarModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search form. Single-value fields use a ListPopupWindow or a small dialog; multi-value fields
 * open a full-screen checkbox dialog whose selections live in list fields, emptied when the dialog
 * opens (its boxes start unchecked), and are joined into comma-separated strings on apply. Star,
 * caste, education and occupation choices come from SharedPreferences when cached and from the
 * server otherwise.
 */
public class SearchFragment extends Fragment {

    View view;
    EditText et_min_age, et_max_age,et_marital_status,et_star,et_education,et_occupation,et_caste,et_religion;
    ListPopupWindow agePopup,toAgePopup,religion_popup;
    SharedPreferences preferences;
    /**
     * Read from preferences in onCreateView, falling back to "0" when a key is absent.
     */
    String userid,password;
    /**
     * Plain name lists rebuilt by starListing and casteListing from the server answer; the cached
     * dialog paths read the model lists instead.
     */
    List<String> star = new ArrayList<>();
    List<String> caste = new ArrayList<>(), subCaste = new ArrayList<>();
    /**
     * Model lists loaded from the cache or the server. Star and caste checkbox ids are positions
     * into these lists, so a list must keep its order while its dialog is open.
     */
    List<StarModel> starModelList = new ArrayList<StarModel>(),casteListModel = new ArrayList<StarModel>(), subCasteListModel = new ArrayList<StarModel>();
    /**
     * Education and occupation selections: educations and occupations hold ids as strings, and
     * educationsText and occupationText hold the matching labels, each pair filled in the order
     * the boxes are checked.
     */
    List<String> educations = new ArrayList<String>(), educationsText = new ArrayList<String>(), occupations = new ArrayList<String>(),occupationText = new ArrayList<String>();
    List<EducationModel> educationModelList = new ArrayList<EducationModel>(),occupationModellist = new ArrayList<EducationModel>();
    /**
     * Scratch holders reassigned for every item the listing loops build; each new object is added
     * to a list before the next replaces it.
     */
    StarModel starModel;
    EducationModel educationModel;
    List<String> ages = new ArrayList<>();
    /**
     * Last marital status chosen in the radio group; being a field, it outlives the dialog that
     * set it.
     */
    String s_marital_status = "";
    List<String> selectedStarListing = new ArrayList<>();
    List<String> selectedCasteListing = new ArrayList<>();
    /**
     * Caste server ids kept in step with the names in selectedCasteListing, one entry per checked
     * caste in both lists.
     */
    List<String> selectedCasteIDListing = new ArrayList<>();
    SharedPreferences.Editor editor;
    /**
     * Joined results of the apply buttons, kept until the next apply. The search button reads
     * s_star, s_caste_id and education from here.
     */
    String s_star = "",s_caste="",s_caste_id="",education = "",educationText = "",occupation = "",occupation_text="";
    List<String> religionList = new ArrayList<String>();
    String s_religion;
    /**
     * Consecutive timeout count shared by educationListing, occupationListing, starListing and
     * casteListing; any response to any of them resets it to 0.
     */
    int timeouts = 0;
    RequestQueue requestQueue;


    /**
     * Inflates the form, creates the request queue, reads the saved credentials and fills the age
     * and religion popups. It then wires every field to its popup or dialog. Nothing is fetched
     * here: listing calls happen only when a checkbox dialog opens with an empty cache.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_search, container, false);
        // The queue belongs to this view: onDestroyView stops it, and a fresh one is made each
        // time the view is created again.
        requestQueue = Volley.newRequestQueue(getContext());

        et_min_age = view.findViewById(R.id.edittext_min_age);
        et_max_age = view.findViewById(R.id.edittext_max_age);
        et_marital_status = view.findViewById(R.id.edittext_marital_status);
        et_star = view.findViewById(R.id.edittext_star);
        et_education = view.findViewById(R.id.edittext_education);
        et_occupation = view.findViewById(R.id.edittext_occupation);
        et_caste = view.findViewById(R.id.edittext_caste);
        et_religion = view.findViewById(R.id.edittext_religion);
        // agePopup and toAgePopup are assigned a few lines below. That is enough because a click
        // can only arrive after onCreateView returns, by which time both popups exist.
        et_min_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agePopup.show();
            }
        });

        et_max_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAgePopup.show();
            }
        });

        agePopup = new ListPopupWindow(getContext());
        toAgePopup = new ListPopupWindow(getContext());
        religion_popup = new ListPopupWindow(getContext());

        preferences = getActivity().getSharedPreferences(StringConstants.prefMySharedPreference, Context.MODE_PRIVATE);
        userid = preferences.getString(StringConstants.prefUserID,"0");
        password = preferences.getString(StringConstants.prefPassword,"0");
        // This one editor is used by all four listing methods to write their caches.
        editor=preferences.edit();

        // Thirty choices, 21 through 50 in steps of one, held as strings. A popup's clicked
        // position indexes this list, so position 0 gives "21" and position 29 gives "50".
        ages.add("21");
        ages.add("22");
        ages.add("23");
        ages.add("24");
        ages.add("25");
        ages.add("26");
        ages.add("27");
        ages.add("28");
        ages.add("29");
        ages.add("30");
        ages.add("31");
        ages.add("32");
        ages.add("33");
        ages.add("34");
        ages.add("35");
        ages.add("36");
        ages.add("37");
        ages.add("38");
        ages.add("39");
        ages.add("40");
        ages.add("41");
        ages.add("42");
        ages.add("43");
        ages.add("44");
        ages.add("45");
        ages.add("46");
        ages.add("47");
        ages.add("48");
        ages.add("49");
        ages.add("50");

        // Both age popups share the ages list but each gets its own adapter and anchor. Modal
        // keeps touch and key input with the popup while it is showing.
        agePopup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.layout_pop_up_row, ages));
        agePopup.setAnchorView(et_min_age);
        agePopup.setModal(true);

        toAgePopup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.layout_pop_up_row, ages));
        toAgePopup.setAnchorView(et_max_age);
        toAgePopup.setModal(true);

        // The religion choices are fixed here rather than fetched; the chosen text is written into
        // et_religion.
        religionList.add("Hindu");
        religionList.add("Christian");
        religion_popup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.layout_pop_up_row, religionList));
        religion_popup.setAnchorView(et_religion);
        religion_popup.setModal(true);

        // Writes the picked age into the min field. showToAgeDialog replaces this listener on
        // agePopup when it runs.
        agePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_min_age.setText(ages.get(position));
                agePopup.dismiss();
            }
        });

        toAgePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_max_age.setText(ages.get(position));
                toAgePopup.dismiss();
            }
        });

        et_marital_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMaritalDialog();
            }
        });

        et_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStarDialog();
            }
        });

        et_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEducationDialog();
            }
        });

        et_occupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOccupationDialog();
            }
        });

        et_caste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCasteDialog();
            }
        });

        et_religion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                religion_popup.show();
            }
        });

        religion_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_religion.setText(religionList.get(position));
                religion_popup.dismiss();
            }
        });

        // Values are read when the button is pressed. Ages and marital status come from the field
        // text, while education, stars and caste come from the strings last built by the apply
        // buttons, so a dialog closed without apply leaves the earlier value in place.
        view.findViewById(R.id.text_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchResultActivity.class);
                intent.putExtra("FromAge", et_min_age.getText().toString());
                intent.putExtra("ToAge", et_max_age.getText().toString());
                intent.putExtra("MaritalStatus", et_marital_status.getText().toString());
                // Type is the fixed value "1" and RegId is empty for this form.
                intent.putExtra("Type", "1");
                intent.putExtra("Education", education);
                intent.putExtra("Star", s_star);
                // Caste is sent as the joined ids in s_caste_id, not the names shown in et_caste.
                // Education likewise sends ids, while stars are sent by name.
                intent.putExtra("Caste", s_caste_id);
                intent.putExtra("RegId", "");
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Single-choice marital dialog: the radio group listener keeps the latest checked label and
     * apply copies it to the field. Because s_marital_status survives between openings, applying
     * without touching a button writes the status chosen before, or an empty string if none was
     * ever chosen.
     */
    private void showMaritalDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.layout_marital_popup);
        TextView text_apply = dialog.findViewById(R.id.text_apply);
        RadioGroup radio_group_marital = dialog.findViewById(R.id.radio_group_marital);
        radio_group_marital.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly checked button; looking it up in the group
                // gives back that view so its label can be read.
                RadioButton radioButton = group.findViewById(checkedId);
                 s_marital_status = radioButton.getText().toString().trim();
            }
        });
        // Apply is the only path that writes the field; dismissing the dialog another way leaves
        // et_marital_status unchanged.
        text_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_marital_status.setText(s_marital_status);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Full-screen multi-select of stars. Boxes are built from the cached list when it has entries,
     * else fetched into the same layout by starListing.
     */
    private void showStarDialog() {
        // A translucent full-screen dialog with no title. The window layout matches the parent
        // both ways so the checkbox list fills the screen.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_star_popup);
        TextView text_apply = dialog.findViewById(R.id.text_apply);
        final LinearLayout layout_star = dialog.findViewById(R.id.layout_star);
        selectedStarListing.clear();
        // Use the cached star list if present, otherwise fetch it from the server
        Gson gson = new Gson();
        // The empty-string default stands for nothing cached. A non-empty value is parsed back
        // into StarModel objects, replacing the field so the checkbox listeners read the list just
        // loaded.
        String json = preferences.getString(StringConstants.prefStarsList, "");
        if (json.isEmpty()) {
            starModelList = new ArrayList<StarModel>();
        } else {
            // The TypeToken captures the generic List<StarModel> type, so Gson builds StarModel
            // elements instead of generic maps.
            Type type = new TypeToken<List<StarModel>>() {
            }.getType();
            starModelList = gson.fromJson(json, type);
        }

        if (starModelList.size() > 0) {
            for (int i=0; i<starModelList.size(); i++) {
                CheckBox chkStar = new CheckBox(getContext());
                chkStar.setText(starModelList.get(i).getStar());
                // The box id is the item's position in starModelList, and the listener uses it to
                // look the name up again, so ids here run 0, 1, 2 and so on rather than being
                // server ids.
                chkStar.setId(i);
                chkStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Selections are stored by name in the field selectedStarListing, which is
                        // emptied when the dialog opens, as the new boxes start unchecked.
                        if( buttonView.isChecked()){
                            selectedStarListing.add(starModelList.get(buttonView.getId()).getStar());
                        }
                        else {
                            selectedStarListing.remove(starModelList.get(buttonView.getId()).getStar());
                        }
                    }
                });
                layout_star.addView(chkStar);
            }
        } else {
            // The list is empty when nothing was cached or the cached JSON held no items.
            // starListing fills layout_star when the response arrives and writes the cache, so
            // later openings skip the request.
            starListing(layout_star);
        }

        text_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining prefixes every name with a comma and then drops the first character:
                // selections X and Y give ",X,Y" and then "X,Y". With nothing checked the
                // substring is skipped, so s_star becomes "" and the field is cleared.
                s_star = "";
                if (selectedStarListing.size() > 0) {
                    for (int i = 0; i < selectedStarListing.size(); i++) {
                        s_star = s_star + "," + selectedStarListing.get(i);
                    }
                    s_star = s_star.substring(1);
                }
                et_star.setText(s_star);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as the star dialog, but each check records both the caste name and its server id
     * in two parallel lists. Apply joins the lists separately: names for the field, ids for the
     * search.
     */
    private void showCasteDialog() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_caste_popup);
        TextView text_apply = dialog.findViewById(R.id.text_apply);
        final LinearLayout layout_caste = dialog.findViewById(R.id.layout_caste);
        // Both lists are emptied together so names and ids stay in step from the first check.
        selectedCasteListing.clear();
        selectedCasteIDListing.clear();

        Gson gson = new Gson();
        String json = preferences.getString(StringConstants.prefCastesList, "");
        if (json.isEmpty()) {
            casteListModel = new ArrayList<StarModel>();
        } else {
            Type type = new TypeToken<List<StarModel>>() {
            }.getType();
            casteListModel = gson.fromJson(json, type);
        }

        if (casteListModel.size() > 0) {
            for (int i=0; i<casteListModel.size(); i++) {
                CheckBox chkCaste = new CheckBox(getContext());
                chkCaste.setText(casteListModel.get(i).getStar());
                // Position ids again: casteListModel.get(id) supplies both the name and the server
                // id for this box.
                chkCaste.setId(i);
                chkCaste.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if( buttonView.isChecked()){
                            selectedCasteListing.add(casteListModel.get(buttonView.getId()).getStar());
                            // Name and id are added together, so position k in both lists belongs
                            // to one caste.
                            selectedCasteIDListing.add(casteListModel.get(buttonView.getId()).getId());
                        }
                        else {
                            // Removal is by value, not by position. The lists shrink while the
                            // remaining choices keep the order in which they were checked.
                            selectedCasteListing.remove(casteListModel.get(buttonView.getId()).getStar());
                            selectedCasteIDListing.remove(casteListModel.get(buttonView.getId()).getId());
                        }
                    }
                });
                layout_caste.addView(chkCaste);
            }
        } else {
            casteListing(layout_caste);
        }

        text_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_caste = "";
                if (selectedCasteListing.size() > 0) {
                    for (int i = 0; i < selectedCasteListing.size(); i++) {
                        s_caste = s_caste + "," + selectedCasteListing.get(i);
                    }
                    s_caste = s_caste.substring(1);
                }
                // Ids are joined the same way as names: ids 3 and 7 give ",3,7" and then "3,7".
                s_caste_id = "";
                if (selectedCasteIDListing.size() > 0) {
                    for (int i = 0; i < selectedCasteIDListing.size(); i++) {
                        s_caste_id = s_caste_id + "," + selectedCasteIDListing.get(i);
                    }
                    s_caste_id = s_caste_id.substring(1);
                }
                // Only the names are shown; s_caste_id keeps the ids for the search button.
                et_caste.setText(s_caste);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the same dialog as showCasteDialog from the same cache and layout. Its apply writes
     * the same caste fields and et_caste.
     */
    private void showSubCasteDialog() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_caste_popup);
        TextView text_apply = dialog.findViewById(R.id.text_apply);
        final LinearLayout layout_caste = dialog.findViewById(R.id.layout_caste);
        selectedCasteListing.clear();
        selectedCasteIDListing.clear();

        Gson gson = new Gson();
        String json = preferences.getString(StringConstants.prefCastesList, "");
        if (json.isEmpty()) {
            casteListModel = new ArrayList<StarModel>();
        } else {
            Type type = new TypeToken<List<StarModel>>() {
            }.getType();
            casteListModel = gson.fromJson(json, type);
        }

        if (casteListModel.size() > 0) {
            for (int i=0; i<casteListModel.size(); i++) {
                CheckBox chkCaste = new CheckBox(getContext());
                chkCaste.setText(casteListModel.get(i).getStar());
                chkCaste.setId(i);
                chkCaste.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if( buttonView.isChecked()){
                            selectedCasteListing.add(casteListModel.get(buttonView.getId()).getStar());
                            selectedCasteIDListing.add(casteListModel.get(buttonView.getId()).getId());
                        }
                        else {
                            selectedCasteListing.remove(casteListModel.get(buttonView.getId()).getStar());
                            selectedCasteIDListing.remove(casteListModel.get(buttonView.getId()).getId());
                        }
                    }
                });
                layout_caste.addView(chkCaste);
            }
        } else {
            casteListing(layout_caste);
        }

        text_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_caste = "";
                if (selectedCasteListing.size() > 0) {
                    for (int i = 0; i < selectedCasteListing.size(); i++) {
                        s_caste = s_caste + "," + selectedCasteListing.get(i);
                    }
                    s_caste = s_caste.substring(1);
                }
                s_caste_id = "";
                if (selectedCasteIDListing.size() > 0) {
                    for (int i = 0; i < selectedCasteIDListing.size(); i++) {
                        s_caste_id = s_caste_id + "," + selectedCasteIDListing.get(i);
                    }
                    s_caste_id = s_caste_id.substring(1);
                }
                et_caste.setText(s_caste);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Multi-select over the education cache. Unlike stars and castes, each box's id is the server
     * id parsed to an int, and its listener reads the id and label from the box itself, so it does
     * not depend on the order of the model list.
     */
    private void showEducationDialog() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_education_popup);
        TextView text_apply = dialog.findViewById(R.id.text_apply);
        final LinearLayout linear_education = dialog.findViewById(R.id.layout_education);
        // educations collects ids as strings and educationsText the labels, in the order checked.
        educations.clear();
        educationsText.clear();
        Gson gson = new Gson();
        String json = preferences.getString(StringConstants.prefEducationsList, "");
        if (json.isEmpty()) {
            educationModelList = new ArrayList<EducationModel>();
        } else {
            Type type = new TypeToken<List<EducationModel>>() {
            }.getType();
            educationModelList = gson.fromJson(json, type);
        }

        if (educationModelList.size() > 0) {
            for (int i=0; i<educationModelList.size(); i++) {
                CheckBox chkEducation = new CheckBox(getContext());
                chkEducation.setText(educationModelList.get(i).getEducation());
                // Integer.parseInt needs each cached id to be an integer string; a non-numeric id
                // throws NumberFormatException before its box is added.
                chkEducation.setId(Integer.parseInt(educationModelList.get(i).getId()));
                chkEducation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The view id is turned back into a string, so an id of "12" is stored as
                        // "12"; a cached id such as "012" would come back as "12".
                        String id = Integer.toString( buttonView.getId());
                        String educationText = buttonView.getText().toString().trim();
                        if( buttonView.isChecked()){
                            educations.add(id);
                            educationsText.add(educationText);
                        }
                        else {
                            // List.remove(Object) drops the first equal string, which matches by
                            // value the entry added when the box was checked.
                            educations.remove(id);
                            educationsText.remove(educationText);
                        }
                    }
                });
                linear_education.addView(chkEducation);
            }
        } else {
           educationListing(linear_education);
        }

        text_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // education gets the joined ids for the search and educationText the joined labels
                // for display. Both are reset first, so an apply with nothing checked clears both.
                education="";
                educationText="";
                if (educations.size() > 0) {
                    for (int i = 0; i < educations.size(); i++) {
                        education = education + "," + educations.get(i);
                    }
                    education = education.substring(1);
                }
                if (educationsText.size() > 0) {
                    for (int i = 0; i < educationsText.size(); i++) {
                        educationText = educationText + "," + educationsText.get(i);
                    }
                    educationText = educationText.substring(1);
                }

                et_education.setText(educationText);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Mirror of the education dialog over the occupation cache. Ids go to occupations and labels
     * to occupationText, and apply builds occupation and occupation_text from them.
     */
    private void showOccupationDialog() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_occupation_popup);
        TextView text_apply = dialog.findViewById(R.id.text_apply);
        final LinearLayout linear_occupation = dialog.findViewById(R.id.layout_occuption);
        occupations.clear();
        occupationText.clear();

        Gson gson = new Gson();
        String json = preferences.getString(StringConstants.prefOccupationList, "");
        if (json.isEmpty()) {
            occupationModellist = new ArrayList<EducationModel>();
        } else {
            Type type = new TypeToken<List<EducationModel>>() {
            }.getType();
            occupationModellist = gson.fromJson(json, type);
        }

        if (occupationModellist.size() > 0) {
            for (int i=0; i<occupationModellist.size(); i++) {
                CheckBox chkOccupation = new CheckBox(getContext());
                chkOccupation.setText(occupationModellist.get(i).getEducation());
                // As with education, each id must parse as an int to become the view id.
                chkOccupation.setId(Integer.parseInt(occupationModellist.get(i).getId()));
                chkOccupation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String id = Integer.toString( buttonView.getId());
                        String text = buttonView.getText().toString().trim();
                        if( buttonView.isChecked()){
                            occupations.add(id);
                            occupationText.add(text);
                        }
                        else {
                            occupations.remove(id);
                            occupationText.remove(text);
                        }
                    }
                });
                linear_occupation.addView(chkOccupation);
            }
        } else {
            occupationListing(linear_occupation);
        }

        text_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                occupation="";
                occupation_text="";
                if (occupations.size() > 0) {
                    for (int i = 0; i < occupations.size(); i++) {
                        occupation = occupation + "," + occupations.get(i);
                    }
                    occupation = occupation.substring(1);
                }
                if (occupationText.size() > 0) {
                    for (int i = 0; i < occupationText.size(); i++) {
                        occupation_text = occupation_text + "," + occupationText.get(i);
                    }
                    occupation_text = occupation_text.substring(1);
                }

                // The field shows the joined labels; the joined ids stay in occupation.
                et_occupation.setText(occupation_text);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dialog form of the max-age picker. Its age field opens the shared agePopup, whose item
     * listener is replaced here to write into this dialog, and apply copies the trimmed text into
     * et_max_age.
     */
    private void showToAgeDialog() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_age_popup);
        final EditText textAge = dialog.findViewById(R.id.edittext_age);
        TextView textApply = dialog.findViewById(R.id.text_apply);
        TextView textTitle = dialog.findViewById(R.id.text_age);
        textTitle.setText("To");

        textAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agePopup.show();
            }
        });

        // setOnItemClickListener replaces the earlier listener, so from here on a pick in agePopup
        // fills textAge rather than et_min_age, including picks made from the min-age field later.
        agePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textAge.setText(ages.get(position));
                agePopup.dismiss();
            }
        });

        // Apply copies whatever the field holds, trimmed, so an empty field clears et_max_age.
        textApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_max_age.setText(textAge.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches education choices when none are cached. It shows a progress dialog and POSTs with no
     * parameters. On a response with an "education_list" array, it builds EducationModel items
     * from each element's "value" and "id", saves them under prefEducationsList and adds one
     * checkbox per item to linear_education, the container of the dialog the caller is about to
     * show.
     */
    public void educationListing(final LinearLayout linear_education) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.educationListingUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response of any kind resets the shared counter, even one without the
                        // expected key.
                        timeouts = 0;
                        Log.d("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Without the key nothing is cached or shown, and the progress dialog
                            // still closes below. A later opening sees an empty cache and fetches
                            // again.
                            if (jsonObject.has("education_list")) {
                                JSONArray jsonArray1 = jsonObject.getJSONArray("education_list");
                                // The field is replaced, not appended to, so a second fetch does
                                // not duplicate entries.
                                educationModelList = new ArrayList<EducationModel>();
                                for (int i=0; i<jsonArray1.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                                    educationModel = new EducationModel();
                                    educationModel.setEducation(jsonObject2.getString("value"));
                                    educationModel.setId(jsonObject2.getString("id"));
                                    educationModelList.add(educationModel);
                                }

                                // An exception while reading any element jumps to the catch before
                                // this point, so nothing is cached and no boxes appear.
                                Gson gson = new Gson();
                                String json = gson.toJson(educationModelList);
                                editor.putString(StringConstants.prefEducationsList,json);
                                editor.commit();
                                editor.apply();

                                for (int i=0; i<educationModelList.size(); i++) {
                                    CheckBox chkEducation = new CheckBox(getContext());
                                    chkEducation.setText(educationModelList.get(i).getEducation());
                                    // The id written into the cache becomes the view id here, as
                                    // on the cached path, so boxes built from either source report
                                    // the same ids.
                                    chkEducation.setId(Integer.parseInt(educationModelList.get(i).getId()));
                                    chkEducation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            String id = Integer.toString( buttonView.getId());
                                            String educationText = buttonView.getText().toString().trim();
                                            if( buttonView.isChecked()){
                                                educations.add(id);
                                                educationsText.add(educationText);
                                            }
                                            else {
                                                educations.remove(id);
                                                educationsText.remove(educationText);
                                            }
                                        }
                                    });
                                    linear_education.addView(chkEducation);

                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; control falls through to close
                            // the progress dialog.
                            e.printStackTrace();
                        }
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry on timeout
                        String message = StringConstants.ErrorMessage(error);
                        // Only an error whose text from StringConstants.ErrorMessage equals this
                        // string exactly is retried, at most maxTimeoutRetries times in a row; any
                        // other error closes the dialog with its message. Each retry shows a new
                        // progress dialog (this one is closed first).
                        String m = "Connection TimeOut! Please check your internet connection.";
                        pDialog.dismiss();
                        // timeouts++ compares the old value, then counts up. With
                        // maxTimeoutRetries at 2, timeouts 0 and 1 retry; the third timeout sees
                        // 2, fails the test, leaves the counter at 3 and shows the toast. Only a
                        // response resets the counter, so after that toast further timeouts go
                        // straight to the toast until some listing call gets an answer.
                        if (message.equals(m) && timeouts++ < StringConstants.maxTimeoutRetries) {
                            educationListing(linear_education);
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            // The POST carries an empty parameter map.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // Added to the fragment's queue, so onDestroyView cancels it along with the others.
        requestQueue.add(stringRequest);
    }

   /**
    * Fetch for the occupation dialog, with the same steps as educationListing. The parsed list
    * replaces occupationModellist and is cached under prefOccupationList, and its boxes feed
    * occupations and occupationText.
    */
   public void occupationListing(final LinearLayout linear_occupation) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.educationListingUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any answer resets the timeout counter shared with the other three
                        // listing methods.
                        timeouts = 0;
                        Log.d("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.has("education_list")) {
                                JSONArray jsonArray1 = jsonObject.getJSONArray("education_list");
                                occupationModellist = new ArrayList<EducationModel>();
                                for (int i=0; i<jsonArray1.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                                    educationModel = new EducationModel();
                                    educationModel.setEducation(jsonObject2.getString("value"));
                                    educationModel.setId(jsonObject2.getString("id"));
                                    occupationModellist.add(educationModel);
                                }

                                Gson gson = new Gson();
                                String json = gson.toJson(occupationModellist);
                                editor.putString(StringConstants.prefOccupationList,json);
                                editor.commit();
                                editor.apply();

                                for (int i=0; i<occupationModellist.size(); i++) {
                                    CheckBox chkOccupation = new CheckBox(getContext());
                                    chkOccupation.setText(occupationModellist.get(i).getEducation());
                                    chkOccupation.setId(Integer.parseInt(occupationModellist.get(i).getId()));
                                    chkOccupation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            String id = Integer.toString( buttonView.getId());
                                            String text = buttonView.getText().toString().trim();
                                            if( buttonView.isChecked()){
                                                occupations.add(id);
                                                occupationText.add(text);
                                            }
                                            else {
                                                occupations.remove(id);
                                                occupationText.remove(text);
                                            }
                                        }
                                    });
                                    linear_occupation.addView(chkOccupation);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the progress dialog whether parsing worked or not.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry on timeout
                        String message = StringConstants.ErrorMessage(error);
                        // Retried only on an exact match with this text, at most
                        // maxTimeoutRetries times in a row.
                        String m = "Connection TimeOut! Please check your internet connection.";
                        pDialog.dismiss();
                        if (message.equals(m) && timeouts++ < StringConstants.maxTimeoutRetries) {
                            occupationListing(linear_occupation);
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetch for the star dialog. It reads the "star_list" array, keeps each element's "value" both
     * in starModelList and in the plain name list star, and caches starModelList under
     * prefStarsList. It then adds boxes whose ids are positions, as the cached path does.
     */
    public void starListing(final LinearLayout linear_star) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.starListingUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                timeouts = 0;
                Log.d("Response", response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("star_list")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("star_list");
                        // Both lists are rebuilt in the same loop, so position i of star and of
                        // starModelList name the same entry. The listeners below rely on that when
                        // they look a box id up in starModelList.
                        star = new ArrayList<>();
                        starModelList = new ArrayList<StarModel>();

                        for (int i=0; i<jsonArray1.length(); i++) {
                            starModel = new StarModel();
                            JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                            starModel.setStar(jsonObject2.getString("value"));
                            starModel.setId(jsonObject2.getString("value"));
                            starModelList.add(starModel);
                            star.add(jsonObject2.getString("value"));
                        }

                        Gson gson = new Gson();
                        String json = gson.toJson(starModelList);
                        editor.putString(StringConstants.prefStarsList,json);
                        editor.commit();
                        editor.apply();

                        for (int i=0; i<star.size(); i++) {
                            CheckBox chkStar = new CheckBox(getContext());
                            chkStar.setText(star.get(i));
                            chkStar.setId(i);
                            chkStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if( buttonView.isChecked()){
                                        selectedStarListing.add(starModelList.get(buttonView.getId()).getStar());
                                    }
                                    else {
                                        selectedStarListing.remove(starModelList.get(buttonView.getId()).getStar());
                                    }
                                }
                            });
                            linear_star.addView(chkStar);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry on timeout
                        String message = StringConstants.ErrorMessage(error);
                        // Retried only on an exact match with this text, at most maxTimeoutRetries
                        // times in a row; other errors are not.
                        String m = "Connection TimeOut! Please check your internet connection.";
                        pDialog.dismiss();
                        if (message.equals(m) && timeouts++ < StringConstants.maxTimeoutRetries) {
                            starListing(linear_star);
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetch for the caste dialog. Each "caste_list" element gives a StarModel with "caste_name" as
     * its name and "id" as its id, kept in casteListModel and in the name list caste and cached
     * under prefCastesList. The position-id boxes it adds fill both selection lists.
     */
    public void casteListing(final LinearLayout layout_caste) {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading..");
        pDialog.setTitle("");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, StringConstants.mainUrl + StringConstants.casteListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        timeouts = 0;
                        Log.d("Response", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.has("caste_list")) {
                                JSONArray jsonArray1 = jsonObject.getJSONArray("caste_list");
                                caste = new ArrayList<>();
                                casteListModel = new ArrayList<StarModel>();

                                for (int i=0; i<jsonArray1.length(); i++) {
                                    starModel = new StarModel();
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                                    starModel.setStar(jsonObject2.getString("caste_name"));
                                    starModel.setId(jsonObject2.getString("id"));
                                    casteListModel.add(starModel);
                                    caste.add(jsonObject2.getString("caste_name"));
                                }

                                Gson gson = new Gson();
                                String json = gson.toJson(casteListModel);
                                editor.putString(StringConstants.prefCastesList,json);
                                editor.commit();
                                editor.apply();

                                for (int i=0; i<caste.size(); i++) {
                                    CheckBox chkCaste = new CheckBox(getContext());
                                    chkCaste.setText(caste.get(i));
                                    // Positions match casteListModel, built in the same loop
                                    // order, so getId() picks the right name and server id.
                                    chkCaste.setId(i);
                                    chkCaste.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if( buttonView.isChecked()){
                                                selectedCasteListing.add(casteListModel.get(buttonView.getId()).getStar());
                                                selectedCasteIDListing.add(casteListModel.get(buttonView.getId()).getId());
                                            }
                                            else {
                                                selectedCasteListing.remove(casteListModel.get(buttonView.getId()).getStar());
                                                selectedCasteIDListing.remove(casteListModel.get(buttonView.getId()).getId());
                                            }
                                        }
                                    });
                                    layout_caste.addView(chkCaste);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry on timeout
                        String message = StringConstants.ErrorMessage(error);
                        // Retried only when the error text matches exactly, at most
                        // maxTimeoutRetries times in a row.
                        String m = "Connection TimeOut! Please check your internet connection.";
                        pDialog.dismiss();
                        // Retries pass the same layout_caste, so the boxes land in the dialog that
                        // started the first request.
                        if (message.equals(m) && timeouts++ < StringConstants.maxTimeoutRetries) {
                            casteListing(layout_caste);
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        // Requests still out are dropped with the queue: their answers have no screen to go to.
        requestQueue.cancelAll(request -> true);
        // stop() halts the queue's dispatchers after the cancel. The next onCreateView builds a
        // new queue rather than restarting this one.
        requestQueue.stop();
        super.onDestroyView();
    }
}
