/*
 * Builds the settings screen in code and handles each option's action. onCreateView adds a styled
 * header and one inflated row per option into a LinearLayout, and each row's click passes its
 * numeric id to onListViewClickListener. Id 1 opens a single-choice odds-format dialog that stores
 * the choice locally and, for logged-in users, sends it to the server through updateOddFormat. Ids
 * 2 and 3 open SettingActivity and EditUserActivity. The checked field carries the dialog
 * selection from the choice callback to the OK handler and into the POST parameters.
 */
package com.elmetia.scannerbet.ui.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.EditUserActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.SettingActivity;
import com.elmetia.scannerbet.dto.settings.Options;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends Fragment {

    /**
     * Zero-based index into the odds dialog; stored formats are one-based, so "1" maps to 0.
     */
    private int checked;
    private SaveSharedPreferences preferences;
    View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.preferences = new SaveSharedPreferences(requireContext());
        root = inflater.inflate(R.layout.settings_page, container, false);

        LinearLayout list = root.findViewById(R.id.options_list);

        ArrayList<Options> optionList = new ArrayList<>();
        optionList.add(new Options(getString(R.string.txt_app_settings_odds), getString(R.string.txt_app_settings_odds_desc),1));
        optionList.add(new Options(getString(R.string.txt_app_settings_order), getString(R.string.txt_app_settings_order_desc),2));

        // The user-profile option, id 3, is offered only when logged in.
        if(this.preferences.isLogIn()) {
            optionList.add(new Options(getString(R.string.txt_app_settings_user), getString(R.string.txt_app_settings_user_desc),3));
        }

        // The header is added before the loop, so it sits above every option row.
        TextView appSettings = new TextView(getActivity());
        appSettings.setText(R.string.txt_app_settings);
        appSettings.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        appSettings.setTextColor(ContextCompat.getColor(requireContext(), R.color.yellow));
        appSettings.setGravity(Gravity.CENTER);
        appSettings.setTypeface(appSettings.getTypeface(), Typeface.BOLD_ITALIC);
        // The plain float overload sets the size in scaled pixels.
        appSettings.setTextSize(20);
        list.addView(appSettings);

        for (int i = 0; i < optionList.size(); i++) {
            Options options = optionList.get(i);

            // Inflating with a null parent means layout params declared on the row's root are
            // ignored, and addView supplies the defaults.
            View rowView = inflater.inflate(R.layout.app_settings, null);

            // options is a per-iteration local, so each row's lambda keeps its own id.
            rowView.setOnClickListener(v -> onListViewClickListener(options.getId()));

            TextView option = rowView.findViewById(R.id.textViewSetting);
            TextView description = rowView.findViewById(R.id.textViewDescription);

            option.setText(options.getOption());
            description.setText(options.getDescription());

            list.addView(rowView);
        }

        ArrayList<Options> notificationOptionList = new ArrayList<>();
        notificationOptionList.add(new Options(getString(R.string.txt_app_settings_notification_1),
                getString(R.string.txt_app_settings_notification_2),5));

        return root;
    }

    /**
     * Only ids 1, 2 and 3 have a case; any other id does nothing.
     */
    private void onListViewClickListener(Integer type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog);

        switch(type) {
            case 1:
                // A stored "2" preselects index 1, and a non-numeric stored value makes parseInt
                // throw NumberFormatException.
                this.checked = Integer.parseInt(this.preferences.getOddFormat()) -1;
                builder.setTitle(R.string.txt_app_settings_odds);
                // Tapping an item only updates checked; nothing is saved until OK.
                builder.setSingleChoiceItems(R.array.odd_type, this.checked, (dialog, which) -> this.checked = which)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // Converts back to the one-based form, so index 2 saves "3". The local
                            // save comes first, so the device keeps the choice even if the server
                            // update fails.
                            this.preferences.saveOddType(Integer.toString(this.checked +1));
                            dialog.dismiss();

                            // Guests keep the setting on the device only.
                            if(this.preferences.isLogIn()) {
                                updateOddFormat();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case 2:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // The option id is passed along under the "type" extra.
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case 3:
                Intent userSettings = new Intent(getActivity(), EditUserActivity.class);
                startActivity(userSettings);
                break;
        }
    }

    /**
     * Posts the chosen odds format to the user-update endpoint as form parameters, authenticated
     * with the stored bearer token. Both success and failure end in a toast only.
     */
    private void updateOddFormat(){
        RequestQueue queue = MySingleton.getInstance(requireActivity()).getRequestQueue();
        String url = BuildConfig.API_URL + "/api/user/update";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("Response", response);
                    Toast.makeText(getActivity(), getString(R.string.save_correct), Toast.LENGTH_SHORT).show();

                },
                error -> {
                    Log.d("ERROR","error => "+error.toString());
                    Toast.makeText(getActivity(), getString(R.string.save_incorrect), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read from preferences when Volley builds the headers.
                headers.put("Authorization", "Bearer " + preferences.getToken());

                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // checked is read when Volley builds the body, using the same one-based conversion
                // as the local save; section is sent as "odds_format" alongside it.
                params.put("odds_format", Integer.toString(checked + 1));
                params.put("section", "odds_format");

                return params;
            }
        };

        queue.add(postRequest);
    }
}
